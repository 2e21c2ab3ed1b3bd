/*
 * Binds each BeanForAssessment to a list row that shows a colored area prefix before the title, a
 * date range, an optional channel label, a status line and a score. Rows are recycled: the five
 * TextViews are looked up once at inflation, kept in a HolderView stored as the view's tag, and
 * reused for later positions. The status and score shown depend on three things read at bind time:
 * the parsed countdown, the score string and the static FragmentForAssessment.currentType.
 */
package com.sellatec.train.newadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newfragment.FragmentForAssessment;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterForAssessment extends BaseAdapter {
	private ArrayList<BeanForAssessment> list; 
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * If LayoutInflater.from throws, inflater is left null, and getView then never creates a new
	 * row.
	 */
	public AdapterForAssessment(Context context, ArrayList<BeanForAssessment> mList){
		try{
			inflater = LayoutInflater.from(context);	
		}catch(Exception e){
			inflater = null;
		}
		
		list = mList;
		this.mContext = context;
	}
		
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HolderView holderView = null;
		
		// A new row is built only when there is no view to recycle and an inflater exists;
		// otherwise the holder is read back from the recycled view's tag.
		if(view == null && inflater != null){
			view = inflater.inflate(R.layout.item_for_assessment_list, null);
			holderView = new HolderView();
			holderView.txt_title = (TextView) view.findViewById(R.id.txt_title);
			holderView.txt_date = (TextView) view.findViewById(R.id.txt_date);
			holderView.txt_score = (TextView) view.findViewById(R.id.txt_score);
			holderView.txt_assessment_status = (TextView) view.findViewById(R.id.txt_assessment_status);
			holderView.text_qudao = (TextView) view.findViewById(R.id.text_qudao);
			view.setTag(holderView);				 
		}else{
			holderView = (HolderView) view.getTag();
		}
		
		
		BeanForAssessment bfa = list.get(position);
		
		
		if(bfa != null){
			String area = bfa.area;
			if(area == null) area = "";
			// The area is framed by the two bracket characters. A null area becomes empty, so the
			// brackets still appear and the span length below stays valid.
			SpannableStringBuilder ssb = new SpannableStringBuilder("【" + area + "】" + bfa.title);
			// The span covers the area plus both brackets. For example, area "AB" gives
			// "【AB】Title", and the span from 0 to 4 colors "【AB】".
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3cb848")), 0, area.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holderView.txt_title.setText(ssb);
			
			// Both timestamps are required; each is formatted with SystemTools.formatString3, and
			// the two are joined with "-".
			if(bfa.timeStart != null && bfa.validTime != null){
				String startTime = SystemTools.formatString3(bfa.timeStart);
				String endTime = SystemTools.formatString3(bfa.validTime);
				holderView.txt_date.setText(startTime + "-" + endTime);
			}
			
			// The channel label is hidden when channel is null or empty.
			if(TextUtils.isEmpty(bfa.channel)) {
				holderView.text_qudao.setVisibility(View.GONE);
			} else {
				holderView.text_qudao.setVisibility(View.VISIBLE);
				holderView.text_qudao.setText(bfa.channel);
			}
			
			// A null or unparseable countdown leaves over at 0, which the checks below treat as
			// expired.
			long over = 0;
			try {
				over = Long.parseLong(bfa.countdown);
			} catch (Exception e) {}
			Log.i("AdapterForAssessment", "xiaoming on getView countdown = " + bfa.countdown + " position = " + position);
			// When the countdown has expired and currentType is 1, the row shows the timeout
			// status and the score is always visible. A score of -1 shows a fixed label instead of
			// a number; any other score is colored by the 60 threshold, so "59.5" is red and "60"
			// is green.
			if(over <= 0 && FragmentForAssessment.currentType == 1){//依据倒计时显示具体状态
				holderView.txt_assessment_status.setTextColor(inflater.getContext().getResources().getColor(R.color.lines));
				holderView.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_timeout));
				holderView.txt_score.setVisibility(View.VISIBLE);
				if (Double.parseDouble(bfa.score) == -1) {
					holderView.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.lines));
					holderView.txt_score.setText("未提交");
				} else {
					if(Double.parseDouble(bfa.score) >= 60){
						holderView.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
					}else{
						holderView.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
					}
					holderView.txt_score.setText(bfa.score + "分");					
				}
			} else {
				// In every other case, a score of -1 shows the unfinished status and hides the
				// score. Any other score shows the ok status, and the score appears only once the
				// countdown has expired. For example, with currentType 2 and score "80", a
				// countdown of "3600" hides the score, while "0" shows "80分" in green.
				if(Double.parseDouble(bfa.score) == -1){
					holderView.txt_assessment_status.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
					holderView.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_unfinished));
					holderView.txt_score.setVisibility(View.GONE);
				}else{
					holderView.txt_assessment_status.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
					holderView.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_ok));
					
					if(over <= 0){//依据倒计时显示具体状态
						holderView.txt_score.setVisibility(View.VISIBLE);
						if(Double.parseDouble(bfa.score) >= 60){
							holderView.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
						}else{
							holderView.txt_score.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
						}
						holderView.txt_score.setText(bfa.score + "分");
					}else{
						holderView.txt_score.setVisibility(View.GONE);
					}
				}
			}
		}
				
		return view;
	}
	
	/**
	 * Holds one row's views; it is attached to the row as its tag at inflation.
	 */
	class HolderView{
		TextView txt_title;
		TextView txt_date;
		TextView txt_score;
		TextView txt_assessment_status;
		TextView text_qudao;
	}
}
