/*
 * Feeds a list widget with one row per BeanForAssessment: a title, a date range, and a status line
 * whose text and colour come from the parsed countdown, examineTypeId and score. Each row is
 * inflated once from item_for_assessment_list. Its TextView lookups are cached in a HolderView
 * stored as the view tag, so a recycled row skips findViewById. The score field is shown only on
 * the timed-out exam branch, and the other two branches hide it again, so a recycled row does not
 * keep an earlier score.
 */
package com.sellatec.train.newadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;

/**
 * 小组考试Adapter
 * 
 */
public class AdapterForGroupExam extends BaseAdapter {

	/**
	 * Stays null when LayoutInflater.from throws in the constructor, and getView inflates new rows
	 * only while it is non-null.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<BeanForAssessment> list = null;
	private Context mContext = null;

	/**
	 * Keeps the caller's list reference, so changes to that list appear in the rows once the
	 * widget refreshes.
	 */
	public AdapterForGroupExam(Context context, ArrayList<BeanForAssessment> list) {
		try {
			this.inflater = LayoutInflater.from(context);
		} catch (Exception e) {
			this.inflater = null;
		}

		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the widget requests no views.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list == null ? null : this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		BeanForAssessment bean = null;
		long currentCountdown = 0;

		// A new row is built only when nothing is offered for reuse. The qudao and score fields
		// start hidden, and the status branches below decide whether the score appears.
		if (convertView == null && this.inflater != null) {
			convertView = this.inflater.inflate(R.layout.item_for_assessment_list, null);
			holder = new HolderView();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_score = (TextView) convertView.findViewById(R.id.txt_score);
			holder.txt_assessment_status = (TextView) convertView.findViewById(R.id.txt_assessment_status);
			holder.text_qudao = (TextView) convertView.findViewById(R.id.text_qudao);
			holder.text_qudao.setVisibility(View.GONE);
			holder.txt_score.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the HolderView it was tagged with when first built.
			holder = (HolderView) convertView.getTag();
		}

		bean = this.list.get(position);

		if (bean != null) {

			holder.txt_title.setText(bean.title);

			// The date line is rewritten only when both ends are present; otherwise a recycled row
			// keeps its previous dates.
			if (bean.timeStart != null && bean.validTime != null)
				holder.txt_date.setText(SystemTools.formatString2(bean.timeStart) + "-"
						+ SystemTools.formatString2(bean.validTime));

			// A missing or non-numeric countdown leaves currentCountdown at 0. On an exam row that
			// counts as timed out: countdown "abc" with examineTypeId 1 shows the timeout status.
			try {
				currentCountdown = Long.parseLong(bean.countdown);
			} catch (Exception e) {

			}

			Log.i("AdapterForAssessment", "devuser on getView countdown = " + bean.countdown + " position = "
					+ position);

			// Time-out status applies only to an exam (examineTypeId 1); for a self-test the
			// status depends on the score alone.
			if (currentCountdown <= 0 && bean.examineTypeId == 1) {
				// 已超时：文字颜色灰色，显示文字"已超时",文字颜色灰色；成绩栏按创建时保存下来的成绩显示处理即可。
				holder.txt_assessment_status.setTextColor(this.inflater.getContext().getResources()
						.getColor(R.color.lines));
				holder.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_timeout));
				holder.txt_score.setVisibility(View.VISIBLE);
				// A score of -1 marks an unsubmitted exam. For example, "-1.0" parses to -1 and
				// takes this branch.
				if (Double.parseDouble(bean.score) == -1) {
					// 未提交
					holder.txt_score.setTextColor(this.inflater.getContext().getResources().getColor(R.color.lines));
					holder.txt_score.setText("未提交");
				} else {
					// The pass mark is 60: "59.5" is coloured red and "60" green. The raw score
					// string is shown with the 分 suffix appended.
					if (Double.parseDouble(bean.score) >= 60) {
						holder.txt_score.setTextColor(this.inflater.getContext().getResources().getColor(R.color.green));
					} else {
						holder.txt_score.setTextColor(this.inflater.getContext().getResources().getColor(R.color.red));
					}
					holder.txt_score.setText(bean.score + "分");
				}
			} else if (Double.parseDouble(bean.score) == -1) {
				// ：尚未参加评估的活动，显示文字"尚未进行"，文字颜色绿色；成绩栏不显示，留空。
				holder.txt_assessment_status.setTextColor(this.inflater.getContext().getResources()
						.getColor(R.color.green));
				// Reached with score -1 when the countdown is still positive or the row is not an
				// exam. The score field is hidden for this state.
				holder.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_unfinished));
				holder.txt_score.setVisibility(View.GONE);
			} else {
				// ：已参加评估的活动，显示文字"已评估"，文字颜色红色；
				holder.txt_assessment_status.setTextColor(this.inflater.getContext().getResources()
						.getColor(R.color.red));
				// Any other score on a live exam or a self-test ends here, and the score field
				// stays hidden.
				holder.txt_assessment_status.setText(mContext.getResources().getString(R.string.txt_accessment_status_ok));
				holder.txt_score.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Per-row cache of the TextViews looked up in item_for_assessment_list.
	 */
	class HolderView {
		TextView txt_title;
		TextView txt_date;
		TextView txt_score;
		TextView txt_assessment_status;
		TextView text_qudao;
	}
}
