/*
 * Shows an exam's questions as a grid of numbered cells, colours each cell by its answer state,
 * and sends the tapped question's index back to the screen that opened it. onCreate calls
 * initView, processBiz and setListener in that order. initView binds the views and gives each
 * legend label its icon. processBiz attaches the adapter, then reads "menu_list" and
 * "current_status" from the launching Intent and relabels the legend. The adapter reads menuList
 * directly, so the grid stays empty until processBiz assigns the list and calls
 * notifyDataSetChanged.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForExamMenuItem;
import com.sellatec.util.Tools;

import java.util.ArrayList;

public class ActivityForExamMenu extends BaseAty {

	private ImageView button_menu_exam;

	// GridView显示考试答题状态
	private GridView menu_exam_gridview;
	private ArrayList<BeanForExamMenuItem> menuList;
	/**
	 * Starts at 2, the adapter's code for unanswered, and is replaced by the "current_status"
	 * extra, which also falls back to 2 when the extra is absent.
	 */
	private int current_status = 2;
	private MenuAdapter menuAdapter;

	// 统计未答题数目，答对数目，答错数目
	private TextView txt_count_undo, txt_count_error, txt_count_correct;

	/**
	 * Kept in each cell's tag, so findViewById runs only when a cell is first inflated and
	 * recycled cells reuse it.
	 */
	public static class ViewHolderForMenu {
		public TextView txt_exam_menu_item;
	}

	private class MenuAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public MenuAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports zero cells while menuList is still null, so the grid can be attached before
			// processBiz has read the list.
			return null == menuList ? 0 : menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderForMenu viewHolder = null;
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.item_for_exam_menu_gridview, null);
				viewHolder = new ViewHolderForMenu();
				viewHolder.txt_exam_menu_item = (TextView) convertView
						.findViewById(R.id.txt_exam_menu_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderForMenu) convertView.getTag();
			}
			// Labels are one-based: the cell at position 0 shows "1".
			viewHolder.txt_exam_menu_item.setText("" + (position + 1));
			// 0: 答对, 1: 答错, 2: 未答
			switch (menuList.get(position).examStatus) {
			case 0:
				viewHolder.txt_exam_menu_item
						.setBackgroundResource(R.drawable.icon_exam_menu_ok);
				break;
			case 1:
				viewHolder.txt_exam_menu_item
						.setBackgroundResource(R.drawable.icon_exam_menu_error);
				break;
			case 2:
				viewHolder.txt_exam_menu_item
						.setBackgroundResource(R.drawable.icon_exam_menu_default);
				break;
			}
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_exam_menu);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_menu_exam:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		button_menu_exam = (ImageView) findViewById(R.id.button_menu_exam);
		menu_exam_gridview = (GridView) findViewById(R.id.menu_exam_gridview);
		txt_count_undo = (TextView) findViewById(R.id.txt_count_undo);
		txt_count_error = (TextView) findViewById(R.id.txt_count_error);
		txt_count_correct = (TextView) findViewById(R.id.txt_count_correct);
		// Each legend label gets the same drawable as the matching cell state, so the legend
		// explains the grid colours.
		Tools.setTextViewRightDrawable(ActivityForExamMenu.this,
				txt_count_undo, R.drawable.icon_exam_menu_default, 0, 0, 60,
				60);
		Tools.setTextViewRightDrawable(ActivityForExamMenu.this,
				txt_count_error, R.drawable.icon_exam_menu_error, 0, 0, 60, 60);
		Tools.setTextViewRightDrawable(ActivityForExamMenu.this,
				txt_count_correct, R.drawable.icon_exam_menu_ok, 0, 0, 60, 60);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processBiz() {
		if (null == menuAdapter) {
			menuAdapter = new MenuAdapter(ActivityForExamMenu.this);
		}
		menu_exam_gridview.setAdapter(menuAdapter);
		// getExtras returns null when the Intent carries no extras, so the caller must supply
		// "menu_list".
		menuList = (ArrayList<BeanForExamMenuItem>) getIntent().getExtras()
				.getSerializable("menu_list");
		current_status = getIntent().getIntExtra("current_status", 2);
		// Status 2 hides the error label and relabels the correct label with txt_do, so only
		// undone and done are told apart; any other status shows all three labels.
		if (current_status == 2) {
			txt_count_undo.setText(getResources().getString(R.string.txt_undo));
			txt_count_error.setText(getResources().getString(
					R.string.txt_uncorrect));
			txt_count_correct
					.setText(getResources().getString(R.string.txt_do));
			txt_count_error.setVisibility(View.GONE);
		} else {
			txt_count_undo.setText(getResources().getString(R.string.txt_undo));
			txt_count_error.setText(getResources().getString(
					R.string.txt_uncorrect));
			txt_count_correct.setText(getResources().getString(
					R.string.txt_correct));
			txt_count_error.setVisibility(View.VISIBLE);
		}
		if (null != menuAdapter) {
			// Needed because menuList is assigned after setAdapter, and the grid would otherwise
			// keep its empty count.
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		button_menu_exam.setOnClickListener(this);
		menu_exam_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				// The index is zero-based and matches menuList: tapping the cell labelled "3"
				// sends 2.
				mIntent.putExtra("currentQuestionIndex", position);
				// Result code 101 with the index is what the opener receives through its
				// activity-result callback.
				ActivityForExamMenu.this.setResult(101, mIntent);
				finish();
			}
		});
	}

}
