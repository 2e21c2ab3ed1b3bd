/*
 * Fills list rows for assessments. Each row shows the title with its area as a green bracketed
 * prefix, the time span, an optional channel label, and either a score or an unfinished label.
 * isNOK decides which of the last two appears. The flag is read only inside getView, so a change
 * takes effect as rows are next drawn.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;

public class PracticeLibAdapter extends BaseAdapter {
	/**
	 * When true, every row shows the unfinished label instead of a score. It is public and is also
	 * set through setIsNok.
	 */
	public boolean isNOK = false;
	
	private Context mContext;
	private LayoutInflater inflater; 
	private ArrayList<BeanForAssessment> list;
	private boolean isFinished;
	public PracticeLibAdapter(Context context,ArrayList<BeanForAssessment> list,boolean isFinished) {
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.isFinished=isFinished;
		mContext=context;
	}
	
    public void setIsFinished(boolean f){
    	isFinished = f;
    }
    
    public void setIsNok(boolean t){
    	isNOK = t;
    }
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.frag_practicelib_item,null);
			holder = new HolderView();
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView)convertView.findViewById(R.id.txt_date);
			holder.txt_score = (TextView)convertView.findViewById(R.id.txt_score);
			holder.text_qudao = (TextView)convertView.findViewById(R.id.text_qudao);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		BeanForAssessment assessment = list.get(position);
		if(assessment!=null){
			// A missing area becomes an empty string, so the prefix is still the two brackets.
			String area =  assessment.area==null?"":assessment.area;
			SpannableStringBuilder spannable = new SpannableStringBuilder( "【"+area+"】"+assessment.title);
			// The green span covers the area plus its two brackets. For example, area "AB" gives
			// "【AB】title", and the span covers characters 0 to 4.
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3cb848")), 0,area.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_title.setText(spannable);
			// The date range is written only when both ends are present.
			if(assessment.timeStart!=null&&assessment.validTime!=null){
			   holder.txt_date.setText(SystemTools.formatString2(assessment.timeStart)+"-"+SystemTools.formatString2(assessment.validTime));
			}
			// The channel label is hidden when the channel is null or empty.
			if (TextUtils.isEmpty(assessment.channel)) {
				holder.text_qudao.setVisibility(View.GONE);
			}else{
				holder.text_qudao.setVisibility(View.VISIBLE);
				holder.text_qudao.setText(assessment.channel);
			}
			if(isNOK){
				holder.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
				holder.txt_score.setText(mContext.getResources().getString(R.string.txt_accessment_status_unfinished));
			}else{
				// The score is a numeric string. A value of 60 or more is shown green and anything
				// less is red, so "59.5" is red and "60" is green.
				if(Double.parseDouble(assessment.score)>=60){
					holder.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
				}else{
					holder.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
				}	
				holder.txt_score.setText(assessment.score+"分");
			}
		}
		
		return convertView;
	}
	
	
	class HolderView {
		TextView txt_title;
		TextView txt_date;
		TextView txt_score;
		TextView text_qudao;
	}
	
}
