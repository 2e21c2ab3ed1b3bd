/*
 * Lists assessments fetched in pages through RequestDataUtils and opens the questions of the one
 * tapped in ActivityForExam. processBiz reads type_ceshi and type_checkstyle from the Intent and
 * requests the first 10 rows. The reply reaches handler under examine_course_list, and the shared
 * state field (normal, refresh or more) decides whether the rows are replaced, refreshed or
 * appended. A tap stores currentBean and requests its questions; that reply launches
 * ActivityForExam for a result. When it returns data, type_checkstyle may change, the title is
 * reset and the list reloads from row 0.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PracticeLibAdapter;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityForAssessmentList extends BaseAty {
	/**
	 * type_zice and type_kaoshi are values for type_ceshi; the other three are values for
	 * type_checkstyle, which loadData sends as status minus one.
	 */
	public static final int type_zice = 0;
	public static final int type_kaoshi = 1; // 考试;
	public static final int type_nok = 2; // 没评阅;
	public static final int type_ok = 3; // 已批改;
	public static final int type_timeout = 4; // 过期考试;

	private ImageView button_back_accessment;

	private TextView title_txt_accessment;

	private XListView mListView;

	protected PracticeLibAdapter adapter;

	protected ArrayList<BeanForAssessment> lists = new ArrayList<BeanForAssessment>();

	/**
	 * Defaults used until processBiz reads the Intent extras.
	 */
	private int type_ceshi = type_kaoshi;
	private int type_checkstyle = type_nok;
	/**
	 * Set to 1 whenever a course list arrives and copied into the tapped bean's checktype.
	 */
	protected int checkIndex;

	private BeanForAssessment currentBean = null;
	/**
	 * msg.obj is cast to the list type the request for that message id is expected to produce.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.examine_course_list:
				ArrayList<BeanForAssessment> data = (ArrayList<BeanForAssessment>) msg.obj;
				setCheckIndex(1);
				// A normal load replaces every row; a null or empty reply leaves the list empty.
				if (ActivityForAssessmentList.this.state == STATE_NORMAL) {
					if (data != null && !data.isEmpty()) {
						lists.clear();
						lists.addAll(data);
					} else {
						lists.clear();
					}

					// The adapter is built lazily; its third argument is false only for type_nok
					// and true for type_ok and type_timeout.
					if (adapter == null) {
						switch (type_checkstyle) {
						case type_nok:
							adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, false);
							break;
						case type_ok:
							adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, true);
							break;
						case type_timeout:
							adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, true);
							break;
						}

						mListView.setAdapter(adapter);
						mListView.setPullLoadEnable(false);

					} else {
						adapter.notifyDataSetChanged();
					}

					// Tells the adapter whether the rows are unreviewed, since type_checkstyle can
					// change after returning from an exam.
					if (type_checkstyle == type_nok) {
						adapter.setIsNok(true);
					} else {
						adapter.setIsNok(false);
					}

					// Load-more is offered only above 5 rows: 10 rows enable it, 5 or fewer
					// disable it.
					if (lists.size() > 5) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}

					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (ActivityForAssessmentList.this.state == STATE_REFRESH) {
					// The header is reset before checking data, so an empty refresh keeps the old
					// rows but still ends the spinner.
					mListView.stopRefresh();
					if (data != null && !data.isEmpty()) {
						lists.clear();
						lists.addAll(data);
						if (adapter == null) {
							switch (type_checkstyle) {
							case type_nok:
								adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, false);
								break;
							case type_ok:
								adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, true);
								break;
							case type_timeout:
								adapter = new PracticeLibAdapter(ActivityForAssessmentList.this, lists, true);
								break;
							}

							mListView.setAdapter(adapter);
							mListView.setPullLoadEnable(false);

						} else {
							adapter.notifyDataSetChanged();
						}

						if (type_checkstyle == type_nok) {
							adapter.setIsNok(true);
						} else {
							adapter.setIsNok(false);
						}

						// Here 5 or more new rows keep load-more on, so exactly 5 rows enable it
						// after a refresh but not after a normal load.
						if (data.size() < 5) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}

					}

				} else if (ActivityForAssessmentList.this.state == STATE_MORE) {
					// Appends the next page; an empty page turns load-more off because no further
					// rows came back.
					mListView.stopLoadMore();
					if (data != null && !data.isEmpty()) {
						if (data.size() > 0) {
							lists.addAll(data);
							if (type_checkstyle == type_nok) {
								adapter.setIsNok(true);
							} else {
								adapter.setIsNok(false);
							}

							adapter.notifyDataSetChanged();
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
				}

				break;

			case R.string.examine_question_list:
				ArrayList mBeans = (ArrayList) msg.obj;
				// Passes the questions plus the chosen assessment's examineId, score, end time and
				// both type values to the exam screen.
				Intent intent = new Intent(ActivityForAssessmentList.this, ActivityForExam.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("QuestionBeans", mBeans);

				mBundle.putString("examineId", currentBean.examineId);
				mBundle.putString("score", currentBean.score);
				intent.putExtras(mBundle);
				// checkType is set to 1 whenever processBiz or onActivityResult starts a load, so
				// on those paths is_enable is false.
				if (checkType == 1) {
					intent.putExtra("is_enable", false);
				} else {
					intent.putExtra("is_enable", true);
				}

				intent.putExtra("end_time", currentBean.validTime);
				intent.putExtra("type_ceshi", type_ceshi);
				intent.putExtra("type_checkstyle", type_checkstyle);
				// requestCode and resultCode are not checked on return; any non-null result data
				// triggers a reload.
				startActivityForResult(intent, 200);
				overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
				break;
			}
		};
	};

	/**
	 * <p>
	 * 描述： 更新界面的方法；
	 * </p>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ActivityForAssessmentList", "zhang.wei on onActivityResult data = "+ data);
		// The old rows are cleared at once so they are not shown while the reload is pending.
		if (data != null) {
			lists.clear();
			adapter.notifyDataSetChanged();
			
			// Keeps the current check style when the returning Intent has no such extra.
			type_checkstyle = data.getIntExtra("type_checkstyle", type_checkstyle);
			Log.i("ActivityForAssessmentList", "zhang.wei on onActivityResult type_checkstyle = " + type_checkstyle);
			switch (type_checkstyle) {
			case type_nok:
				title_txt_accessment.setText(getResources().getString(R.string.txt_accessment_nok));
				break;
			case type_ok:
				title_txt_accessment.setText(getResources().getString(R.string.txt_accessment_ok));
				break;
			case type_timeout:
				title_txt_accessment.setText(getResources().getString(R.string.txt_accessment_timeout));
				break;
			}
			checkType = 1;
			state = STATE_NORMAL;
			// Resets to the normal state so the handler replaces rows, and reloads the first 10
			// with a progress dialog.
			loadData(0, 10, true);
		}
	}

	protected void setCheckIndex(int i) {
		checkIndex = i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_assessment_list);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back_accessment: {
			ActivityForAssessmentList.this.finish();
		}
			break;

		}
	}

	@Override
	protected void initView() {
		button_back_accessment = (ImageView) findViewById(R.id.button_back_accessment);
		title_txt_accessment = (TextView) findViewById(R.id.title_txt_accessment);
		mListView = (XListView) findViewById(R.id.assessments_list);
	}

	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		String assessment_title = intent.getStringExtra("assessment_title");
		if (assessment_title != null) {
			if (title_txt_accessment != null) {
				title_txt_accessment.setText(assessment_title);
			}

		}

		// Falls back to exam type and unreviewed status when the extras are absent.
		type_ceshi = intent.getIntExtra("type_ceshi", type_kaoshi);
		Log.i("ActivityForAssessmentList", "zhang.wei on processBiz type_ceshi = " + type_ceshi);
		type_checkstyle = intent.getIntExtra("type_checkstyle", type_nok);

		// checkType and state must be set before loadData because the handler reads state when the
		// reply arrives.
		checkType = 1;
		state = STATE_NORMAL;
		loadData(0, 10, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the last tapped position lets the same row be opened again after coming back.
		currentClickPosition = -1;
		MobclickAgent.onPageStart("ActivityForAssessmentList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityForAssessmentList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setListener() {
		button_back_accessment.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores repeat taps on the same row, so one row sends one question request until
				// the next resume.
				if (currentClickPosition == position) {
					return;
				}

				currentClickPosition = position;
				// Row positions run one ahead of indices into lists: position 1 maps to
				// lists.get(0).
				currentBean = lists.get(position - 1);
				currentBean.checktype = checkIndex;
				getQuestionList();
			}
		});

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = STATE_REFRESH;
				loadData(0, 10, false);
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// The offset is the number of rows already held: with 10 rows the request asks for
				// rows from 10, count 10.
				loadData(lists.size(), 10, false);
			}
		});
	}

	/**
	 * Builds the page request with the stored username and ticket; the reply goes to handler under
	 * examine_course_list. needDialog is true for the first and post-exam loads and false for pull
	 * gestures.
	 */
	protected void loadData(int pageOffset, int pageSize, boolean needDialog) {
		HashMap<String, String> dataStrings = new HashMap<String, String>();

		dataStrings.put("username", SharedTools.getString("username", ""));
		dataStrings.put("ticket", SharedTools.getString("ticket", ""));
		dataStrings.put("start", pageOffset + "");
		dataStrings.put("count", pageSize + "");
		dataStrings.put("examineTypeId", 2 + "");
		dataStrings.put("type", type_ceshi + "");
		Log.i("ActivityForAssessmentList", "zhang.wei on loadData type_ceshi = " + type_ceshi);
		// Status is type_checkstyle minus 1, the list's status codes: type_nok sends 1 (未完成),
		// type_ok 2 (已完成), type_timeout 3 (已过期).
		dataStrings.put("status", (type_checkstyle - 1) + "");
		dataStrings.put("osType", "1");
		RequestBaseBean requestBaseBean = new RequestBaseBean(ActivityForAssessmentList.this,
				R.string.examine_course_list, dataStrings, handler, needDialog);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	/**
	 * Requests every question of currentBean, from 0 up to its count, and the reply reaches
	 * handler under examine_question_list.
	 */
	public void getQuestionList() {
		HashMap<String, String> dataStrings = new HashMap<String, String>();
		dataStrings.put("username", SharedTools.getString("username", ""));
		dataStrings.put("ticket", SharedTools.getString("ticket", ""));
		dataStrings.put("examineId", currentBean.examineId);
		dataStrings.put("osType", "1");
		dataStrings.put("start", "0");
		dataStrings.put("count", currentBean.count + "");

		RequestBaseBean requestBaseBean = new RequestBaseBean(this, R.string.examine_question_list, dataStrings,
				handler, true);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	/**
	 * -1 means no row is marked as tapped.
	 */
	private int currentClickPosition = -1;
	private int checkType = 0;
}
