/*
 * Builds the side menu: it finds the rows, markers and avatar in frag_menu, dims their text and
 * backgrounds, and registers itself with the host MainActivity as its callback. A click on a row
 * asks MainActivity to swap its centre content through switchCenter. It then shows only that row's
 * marker from list. A click on the avatar instead tries to open another installed app. onOpen,
 * reached through the registered callback, shows or hides the new-version badge from a stored
 * flag. The host must be a MainActivity, because processBiz casts to it without a check.
 */
package com.sellatec.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;
import com.sellatec.view.HeadImageView;

import java.util.ArrayList;

/**
 * 菜单界面
 */
public class MenuFragment extends BaseFragment implements MainActivity.onCallBack{

	public TextView img_back;
	private TextView txt_data, txt_me, txt_learn, txt_check, txt_favour, txt_download, txt_public, txt_share, txt_service, txt_set, txt_tip, txt_tip1;
	private LinearLayout linear_data, linear_me, linear_learn, linear_check, linear_favour, linear_download, linear_public, linear_share, linear_service, linear_tip, linear_tip1;
	private LinearLayout linear_set;
	public HeadImageView mPhoto;
	/**
	 * Marker images, one per menu row, plus img_new, the badge that onOpen shows or hides.
	 */
	private ImageView img_data, img_me, img_learn, img_check, img_favour, img_download, img_public, img_share, img_service, img_new;
	/**
	 * Filled only by initView, in row order. showOnlyMarker compares every entry, so a marker
	 * missing from here is never shown or hidden by a click.
	 */
	private ArrayList<ImageView> list = new ArrayList<ImageView>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_menu, container, false);
		// initView must run first, because processBiz and setLisenter both dereference the views
		// it stores.
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	protected void initView(View view) {
		img_back = (TextView) view.findViewById(R.id.img_back);
		linear_data = (LinearLayout) view.findViewById(R.id.linear_data);
		linear_me = (LinearLayout) view.findViewById(R.id.linear_me);
		linear_learn = (LinearLayout) view.findViewById(R.id.linear_learn);
		linear_check = (LinearLayout) view.findViewById(R.id.linear_check);
		linear_favour = (LinearLayout) view.findViewById(R.id.linear_favour);
		linear_download = (LinearLayout) view.findViewById(R.id.linear_download);
		linear_public = (LinearLayout) view.findViewById(R.id.linear_public);
		linear_share = (LinearLayout) view.findViewById(R.id.linear_share);
		linear_service = (LinearLayout) view.findViewById(R.id.linear_service);
		linear_set = (LinearLayout) view.findViewById(R.id.linear_set);
		linear_tip = (LinearLayout) view.findViewById(R.id.linear_tip);
		linear_tip1 = (LinearLayout) view.findViewById(R.id.linear_tip1);
		
		// Each marker is added to list right after it is found, so list ends up with nine markers
		// in row order; img_new below is not added.
		img_data = (ImageView) view.findViewById(R.id.img_data);
		list.add(img_data);
		img_me = (ImageView) view.findViewById(R.id.img_me);
		list.add(img_me);
		img_learn = (ImageView) view.findViewById(R.id.img_learn);
		list.add(img_learn);
		img_check = (ImageView) view.findViewById(R.id.img_check);
		list.add(img_check);
		img_favour = (ImageView) view.findViewById(R.id.img_favour);
		list.add(img_favour);
		img_download = (ImageView) view.findViewById(R.id.img_download);
		list.add(img_download);
		img_public = (ImageView) view.findViewById(R.id.img_public);
		list.add(img_public);
		img_share = (ImageView) view.findViewById(R.id.img_share);
		list.add(img_share);
		img_service = (ImageView) view.findViewById(R.id.img_service);
		list.add(img_service);
		
		img_new = (ImageView) view.findViewById(R.id.img_new);
		
		
		txt_data = (TextView) view.findViewById(R.id.txt_data);
		txt_me = (TextView) view.findViewById(R.id.txt_me);
		txt_learn = (TextView) view.findViewById(R.id.txt_learn);
		txt_check = (TextView) view.findViewById(R.id.txt_check);
		txt_favour = (TextView) view.findViewById(R.id.txt_favour);
		txt_download = (TextView) view.findViewById(R.id.txt_download);
		txt_public = (TextView) view.findViewById(R.id.txt_public);
		txt_share = (TextView) view.findViewById(R.id.txt_share);
		txt_service = (TextView) view.findViewById(R.id.txt_service);
		txt_set = (TextView) view.findViewById(R.id.txt_set);
		mPhoto = (HeadImageView) view.findViewById(R.id.img_photo);
		txt_tip = (TextView) view.findViewById(R.id.txt_tip);
		txt_tip1 = (TextView) view.findViewById(R.id.txt_tip1);
	}

	@Override
	protected void processBiz() {
		// setAlpha takes 0 to 255, so 35 leaves these backgrounds about 14% opaque (35/255).
		linear_tip.getBackground().setAlpha(35);
		linear_tip1.getBackground().setAlpha(35);
		linear_set.getBackground().setAlpha(35);
		txt_data.setTextColor(Color.argb(178, 255, 255, 255));//透明度为70%（255*70%=178.5）
		txt_me.setTextColor(Color.argb(178, 255, 255, 255));
		txt_learn.setTextColor(Color.argb(178, 255, 255, 255));
		txt_check.setTextColor(Color.argb(178, 255, 255, 255));
		txt_favour.setTextColor(Color.argb(178, 255, 255, 255));
		txt_download.setTextColor(Color.argb(178, 255, 255, 255));
		txt_public.setTextColor(Color.argb(178, 255, 255, 255));
		txt_share.setTextColor(Color.argb(178, 255, 255, 255));
		txt_service.setTextColor(Color.argb(178, 255, 255, 255));
		txt_set.setTextColor(Color.argb(178, 255, 255, 255));
		// The tip lines are fainter than the menu labels: alpha 90 is about 35%, against 178 for
		// the rows.
		txt_tip.setTextColor(Color.argb(90, 255, 255, 255));
		txt_tip1.setTextColor(Color.argb(90, 255, 255, 255));
		
		// Sets the default avatar, then registers this fragment with MainActivity so the host can
		// call onOpen.
		mPhoto.setImageResource(R.drawable.head_wyy);
		 ((MainActivity) getActivity()).setCallBack(this);
	}

	@Override
	protected void setLisenter() {
		img_back.setOnClickListener(this);
		linear_data.setOnClickListener(this);
		linear_me.setOnClickListener(this);
		linear_learn.setOnClickListener(this);
		linear_check.setOnClickListener(this);
		linear_favour.setOnClickListener(this);
		linear_download.setOnClickListener(this);
		linear_public.setOnClickListener(this);
		linear_share.setOnClickListener(this);
		linear_service.setOnClickListener(this);
		linear_set.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id. Each row case switches the centre content first and then
		// moves the marker. A click whose id has no case does nothing.
		switch (v.getId()) {
		case R.id.linear_data://资料库
			swithFragment(MainFragment.class);
			showOnlyMarker(img_data);
			break;
			
		// The training row and the study row both open LearnFragment; only the marker they show
		// differs.
		case R.id.linear_me://我的培训
			swithFragment(LearnFragment.class);
			showOnlyMarker(img_me);
			break;
			
		case R.id.linear_learn://我的学习
			swithFragment(LearnFragment.class);
			showOnlyMarker(img_learn);
			break;
			
		case R.id.linear_check://我的考试
			swithFragment(CheckFragment.class);
			showOnlyMarker(img_check);
			break;
			
		case R.id.linear_favour://我的讨论
			swithFragment(FavouriteFragment.class);
			showOnlyMarker(img_favour);
			break;
			
		case R.id.linear_download://我的下载
			swithFragment(OfflineFragment.class);
			showOnlyMarker(img_download);
			break;
			
		case R.id.linear_public://公用板块
			swithFragment(PublicFragment.class);
			showOnlyMarker(img_public);
			break;
			
			
		case R.id.linear_share://我的分享
			swithFragment(ShareFragment.class);
			showOnlyMarker(img_share);
			break;
			
			
		case R.id.linear_service://服务存档
			swithFragment(StoreFragment.class);
			showOnlyMarker(img_service);
			break;
			
		// Settings has no marker in list, so the marker of the row chosen before stays visible.
		case R.id.linear_set://设置
			swithFragment(ConfigFragment.class);
			break;
		
		/////头像：启动沃运营程序
		case R.id.img_photo:
			// Launches a fixed activity of another package. If that package is missing,
			// startActivity throws, and the catch below shows a toast instead of letting the app
			// crash.
			try
			{
				Intent intent1 = new Intent(Intent.ACTION_MAIN);
		        ComponentName cn = new ComponentName("cn.com.ultrapower.zcwg.wo",
		                "com.ultrapower.android.me.ui.ActivityLaunch");
		        intent1.setComponent(cn);
		        // 启动前清除目标任务栈
		        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        // 表示系统首选的任务类别
		        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		        getActivity().startActivity(intent1);
			}catch(Exception e)
			{
				Toast.makeText(getActivity(), "没有安装沃运营程序，请下载安装", Toast.LENGTH_SHORT).show();
			}
			break;
			}
	}

	
	//只显示选中项的标记，隐藏其他
	public void showOnlyMarker(ImageView img) {
		// Compares by view id, not by reference. For img_check, img_check becomes VISIBLE and the
		// other eight become INVISIBLE. INVISIBLE keeps their layout space, so the rows do not
		// shift.
		for (ImageView imageView : list) {
			if (img.getId() != imageView.getId()) {
				imageView.setVisibility(View.INVISIBLE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void swithFragment(Class<? extends Fragment> clx) {
		// getActivity is null while the fragment is detached; returning here drops the click
		// silently.
		if (getActivity() == null) {
			return;
		}
		// A host of any other type gets no switch at all.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).switchCenter(clx);
		}
		
	}
	
	/*
	 * 设置头像图片
	 */
	public void setPhotoImage(int imgResource){
		// Replaces the avatar shown in the menu; getPhotoImageResource reads back the id that
		// HeadImageView reports.
		mPhoto.setImageResource(imgResource);
	}
	
	
	
	/*
	 * 获取头像的资源id
	 */
	public int getPhotoImageResource(){
		return mPhoto.getImageResourceId();
	}
	@Override
	public void onOpen() {
		// A missing newversion entry defaults to "0", which hides the badge with GONE so that it
		// takes no space. Any other stored value shows the badge.
		if(SharedTools.getString("newversion", "0").equals("0")){
			img_new.setVisibility(View.GONE);
		}else{
			img_new.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Page timing is paired by name: onPageEnd here closes the onPageStart that onResume opens
		// under the same name.
		MobclickAgent.onPageEnd("MenuFragment");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MenuFragment");
		
	}

}
