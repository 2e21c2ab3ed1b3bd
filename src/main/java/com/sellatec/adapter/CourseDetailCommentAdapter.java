/*
 * Binds course comments to list rows. Each row shows the commenter's nickname, avatar, text and
 * time to the minute, plus an admin reply section when a reply exists. getView reuses recycled
 * rows through a HolderView stored as the view tag and fills it from the DetailCommentBean at that
 * position. It loads the avatar asynchronously with the application's shared display options.
 */
package com.sellatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellatec.bean.DetailCommentBean;
import com.sellatec.train.R;
import com.sellatec.util.MyApplication;
import com.sellatec.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CourseDetailCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DetailCommentBean> list;
	private ImageLoader imageLoader;
	private MyApplication application;

	public CourseDetailCommentAdapter(Context context, List<DetailCommentBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The context must be an Activity whose application is MyApplication, otherwise this cast
		// throws ClassCastException.
		application=(MyApplication) ((Activity)context).getApplication();
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			// First use of a row: inflate it and cache its child views in a holder tag, so later
			// recycles skip findViewById.
			convertView = inflater.inflate(R.layout.coursedetail_comment_item, null);
			holderView = new HolderView();
			holderView.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holderView.img_photo = (CircleImageView) convertView.findViewById(R.id.img_photo);
			holderView.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holderView.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holderView.txt_admin_title=(TextView) convertView.findViewById(R.id.txt_admin_title);
			holderView.txt_admin_content=(TextView) convertView.findViewById(R.id.txt_admin_content);
			holderView.txt_admin_date=(TextView) convertView.findViewById(R.id.txt_admin_date);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DetailCommentBean bean = list.get(position);
		holderView.txt_title.setText(bean.nickName);
		holderView.txt_content.setText(bean.content);
		holderView.txt_date.setText(noSecondTimeString(bean.createTime));
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// comment's reply section.
		if(!TextUtils.isEmpty(bean.reply)){
			holderView.txt_admin_title.setVisibility(View.VISIBLE);
			holderView.txt_admin_content.setVisibility(View.VISIBLE);
			holderView.txt_admin_date.setVisibility(View.VISIBLE);
			holderView.txt_admin_content.setText(bean.reply);
			// The reply time comes from updateTime, while the comment's own time comes from
			// createTime.
			holderView.txt_admin_date.setText(noSecondTimeString(bean.updateTime));
		}else{
			holderView.txt_admin_title.setVisibility(View.GONE);
			holderView.txt_admin_content.setVisibility(View.GONE);
			holderView.txt_admin_date.setVisibility(View.GONE);
		}
		
		//图片异步显示
		imageLoader.displayImage(bean.head, holderView.img_photo, application.options);
		
		return convertView;
	}
	
	/**
	 * 时间格式化，去掉秒
	 * @param time 待格式化时间，格式yyyy-MM-dd HH:mm:ss
	 * @return 字符串格式yyyy-MM-dd HH:mm 
	 */
	private String noSecondTimeString(String time){
		// Parsing only checks the format and its result is discarded; the original string is then
		// cut at its last colon, so a time ending "10:15:07" becomes "10:15".
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			sdf.parse(time);
			return time.substring(0, time.lastIndexOf(":"));
		} catch (ParseException e) {
		}
		
		// Returned when the text does not match the pattern.
		return null;
	}

	/**
	 * Caches a row's child views, attached to the row with setTag.
	 */
	class HolderView {
		TextView txt_title;
		CircleImageView img_photo;
		TextView txt_content;
		TextView txt_date;
		TextView txt_admin_title;
		TextView txt_admin_content;
		TextView txt_admin_date;
	}

}
