/*
 * Runs an exam or self-test one question per page. processBiz takes the questions, examineId,
 * editability and time limit from intent extras when QuestionBeans is present, or otherwise from
 * the sticky ExamEvent, and fetches questions from the server if none came. Option taps edit the
 * current QuestionBean's selectOptions and redraw through showQuestion; leaving a page by prev,
 * next or the menu first sends that question's answer through saveAnswer. The tick runnable counts
 * down against endTime and calls submit at zero, and the handler routes server replies to
 * showQuestion, onSubmitted or an error toast. The editable, submitting and submitted flags gate
 * every write.
 */
package com.sellatec.train.newactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.QuestionBean;
import com.sellatec.bean.QuestionOptionBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.ScoreBean;
import com.sellatec.event.ExamEvent;
import com.sellatec.event.FinishPageEvent;
import com.sellatec.train.BaseAty;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.ScoreAty;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newbean.BeanForExamMenuItem;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 答题页面：一页一题，答题卡跳转，倒计时，交卷后显示成绩。
 * 考试取自粘性ExamEvent（activityShow），或取自ActivityForAssessmentList的intent extras。
 */
public class ActivityForExam extends BaseAty {

	/**
	 * Request code for the answer-card screen; onActivityResult jumps only when it sees this code
	 * together with result 101.
	 */
	private static final int REQUEST_MENU = 100;

	private TextView button_back_exam, button_exam_menu, txt_exam_title, txt_exam_progress, txt_exam_time,
			txt_exam_question, txt_exam_answer;
	private LinearLayout layout_exam_options;
	private Button button_exam_prev, button_exam_next, button_exam_submit;

	private BeanForAssessment assessment;
	/**
	 * Each bean's selectOptions holds the chosen option ids and is the only answer state, read by
	 * saveAnswer, showMenu, confirmSubmit and submit.
	 */
	private ArrayList<QuestionBean> questions = new ArrayList<QuestionBean>();
	private String examineId, title;
	/**
	 * Defaults to the exam type, so the countdown applies unless the extras or the event say
	 * otherwise.
	 */
	private int type_ceshi = ActivityForAssessmentList.type_kaoshi;
	/**
	 * Index of the page on screen; showQuestion always clamps it to 0..size-1.
	 */
	private int current = 0;
	// false: 只读查看（已过期、已批改等），显示正确答案
	private boolean editable = true;
	/**
	 * submitting blocks duplicate commits while one is in flight, submitted is set only by
	 * onSubmitted, and timeUp marks a timer-driven submit so the result reports a timeout.
	 */
	private boolean submitting = false, submitted = false, timeUp = false;
	// 倒计时结束的elapsedRealtime，0表示不限时
	private long endTime = 0;

	public static void activityShow(Context ctx) {
		ctx.startActivity(new Intent(ctx, ActivityForExam.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_exam);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		button_back_exam = (TextView) findViewById(R.id.button_back_exam);
		button_exam_menu = (TextView) findViewById(R.id.button_exam_menu);
		txt_exam_title = (TextView) findViewById(R.id.txt_exam_title);
		txt_exam_progress = (TextView) findViewById(R.id.txt_exam_progress);
		txt_exam_time = (TextView) findViewById(R.id.txt_exam_time);
		txt_exam_question = (TextView) findViewById(R.id.txt_exam_question);
		txt_exam_answer = (TextView) findViewById(R.id.txt_exam_answer);
		layout_exam_options = (LinearLayout) findViewById(R.id.layout_exam_options);
		button_exam_prev = (Button) findViewById(R.id.button_exam_prev);
		button_exam_next = (Button) findViewById(R.id.button_exam_next);
		button_exam_submit = (Button) findViewById(R.id.button_exam_submit);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		long seconds = Long.MIN_VALUE; // MIN_VALUE: 无倒计时
		// On the extras path, editing is allowed only when is_enable is true and the check style
		// is type_nok, and the remaining time is end_time minus now.
		if (extras != null && extras.containsKey("QuestionBeans")) {
			ArrayList<QuestionBean> list = (ArrayList<QuestionBean>) extras.getSerializable("QuestionBeans");
			if (list != null) {
				questions.addAll(list);
			}
			examineId = extras.getString("examineId");
			type_ceshi = intent.getIntExtra("type_ceshi", type_ceshi);
			int checkstyle = intent.getIntExtra("type_checkstyle", ActivityForAssessmentList.type_nok);
			editable = intent.getBooleanExtra("is_enable", true) && checkstyle == ActivityForAssessmentList.type_nok;
			seconds = secondsUntil(intent.getStringExtra("end_time"));
		} else {
			// The sticky event is read but not removed, so a recreated activity finds it again;
			// onDestroy removes it only when finishing.
			ExamEvent event = EventBus.getDefault().getStickyEvent(ExamEvent.class);
			if (event != null) {
				assessment = event.assessment;
				type_ceshi = event.type_ceshi;
				questions.addAll(event.list);
				if (assessment != null) {
					examineId = assessment.examineId;
					title = assessment.title;
					// countdown is read as seconds; a null or non-numeric value yields MIN_VALUE
					// and therefore no timer.
					seconds = parseLong(assessment.countdown);
				}
			}
		}
		// title is only set on the event path, so the extras path always falls back to the type
		// label.
		txt_exam_title.setText(title != null ? title : (type_ceshi == ActivityForAssessmentList.type_zice ? "自测" : "考试"));
		// 只有考试计时；倒计时已到的考试只能查看
		if (type_ceshi == ActivityForAssessmentList.type_kaoshi && seconds != Long.MIN_VALUE) {
			// An end time already passed gives zero or negative seconds and makes the page
			// read-only; with 90 seconds left, endTime becomes now plus 90000 ms on the
			// elapsedRealtime clock, which wall-clock changes do not move.
			if (seconds <= 0) {
				editable = false;
				txt_exam_time.setText("已超时");
			} else if (editable) {
				endTime = SystemClock.elapsedRealtime() + seconds * 1000;
				handler.post(tick);
			}
		} else {
			txt_exam_time.setText(editable ? "不限时" : "");
		}
		button_exam_submit.setVisibility(editable ? View.VISIBLE : View.GONE);
		// Questions are fetched only when none came and there is an id; otherwise showQuestion(0)
		// draws the first page or the empty placeholder.
		if (questions.isEmpty() && examineId != null) {
			loadQuestions();
		} else {
			showQuestion(0);
		}
	}

	@Override
	protected void setListener() {
		button_back_exam.setOnClickListener(this);
		button_exam_menu.setOnClickListener(this);
		button_exam_prev.setOnClickListener(this);
		button_exam_next.setOnClickListener(this);
		button_exam_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back_exam:
			finish();
			break;
		case R.id.button_exam_menu:
			// saveAnswer must run before the page changes, because it sends the answer of
			// questions.get(current).
			saveAnswer();
			showMenu();
			break;
		case R.id.button_exam_prev:
			saveAnswer();
			showQuestion(current - 1);
			break;
		case R.id.button_exam_next:
			saveAnswer();
			showQuestion(current + 1);
			break;
		case R.id.button_exam_submit:
			confirmSubmit();
			break;
		}
	}

	private final View.OnClickListener optionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored in read-only mode and while or after submitting, so the sent
			// answers cannot change.
			if (!editable || submitting || submitted) {
				return;
			}
			QuestionBean q = questions.get(current);
			String id = (String) v.getTag();
			// For multiple choice, remove returns false when the id was absent, and the id is then
			// added, which toggles it; single choice replaces the selection.
			if (q.qtype == 1) { // 多选
				if (!q.selectOptions.remove(id)) {
					q.selectOptions.add(id);
				}
			} else {
				q.selectOptions.clear();
				q.selectOptions.add(id);
			}
			// The whole page is redrawn so the check mark and background follow the new selection.
			showQuestion(current);
		}
	};

	private void showQuestion(int index) {
		layout_exam_options.removeAllViews();
		if (questions.isEmpty()) {
			txt_exam_progress.setText("0/0");
			txt_exam_question.setText("暂无试题");
			button_exam_prev.setEnabled(false);
			button_exam_next.setEnabled(false);
			return;
		}
		// Clamping makes prev on the first page and next on the last harmless: with 5 questions,
		// showQuestion(7) shows index 4 and showQuestion(-1) shows index 0.
		current = Math.max(0, Math.min(index, questions.size() - 1));
		QuestionBean q = questions.get(current);
		// Created lazily so the contains and add calls on this question never see null.
		if (q.selectOptions == null) {
			q.selectOptions = new ArrayList<String>();
		}
		txt_exam_progress.setText((current + 1) + "/" + questions.size());
		txt_exam_question.setText((q.qtype == 1 ? "[多选题] " : "[单选题] ") + q.sequence + ". " + q.title);
		List<QuestionOptionBean> options = new ArrayList<QuestionOptionBean>();
		if (q.options != null) {
			options.addAll(q.options);
		}
		// Sorts a copy by sequence, leaving q.options in its own order.
		Collections.sort(options, (a, b) -> a.sequence - b.sequence);
		StringBuilder answer = new StringBuilder();
		for (QuestionOptionBean option : options) {
			// optionName is used when non-empty; otherwise the label comes from sequence: 1 gives
			// A, 3 gives C, and 0 or less gives A.
			String label = option.optionName != null && option.optionName.length() > 0 ? option.optionName
					: String.valueOf((char) ('A' + Math.max(0, option.sequence - 1)));
			boolean selected = q.selectOptions.contains(option.optionId);
			// The answer flag is a string, and only exactly "true" counts.
			boolean isAnswer = "true".equals(option.isAnswer);
			if (isAnswer) {
				// Correct labels are joined with 、, for example A、C.
				answer.append(answer.length() > 0 ? "、" : "").append(label);
			}
			TextView tv = new TextView(this);
			tv.setText((selected ? "√ " : "") + label + ". " + option.optionTitle);
			tv.setTextSize(16);
			tv.setPadding(24, 24, 24, 24);
			tv.setBackgroundColor(selected ? Color.parseColor("#D8EEDD") : Color.WHITE);
			// In read-only mode correct options are green and wrongly chosen ones red; a chosen
			// correct option stays green because that test comes first.
			tv.setTextColor(!editable && isAnswer ? Color.parseColor("#2EAA4A")
					: (!editable && selected ? Color.parseColor("#E53935") : Color.BLACK));
			// The tag carries the option id that optionListener stores in selectOptions.
			tv.setTag(option.optionId);
			tv.setOnClickListener(optionListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 12;
			layout_exam_options.addView(tv, lp);
		}
		// The correct-answer line appears only in read-only mode.
		txt_exam_answer.setVisibility(editable ? View.GONE : View.VISIBLE);
		txt_exam_answer.setText("正确答案：" + answer);
		button_exam_prev.setEnabled(current > 0);
		button_exam_next.setEnabled(current < questions.size() - 1);
	}

	private void showMenu() {
		ArrayList<BeanForExamMenuItem> menu = new ArrayList<BeanForExamMenuItem>();
		for (QuestionBean q : questions) {
			BeanForExamMenuItem item = new BeanForExamMenuItem();
			item.examName = title;
			// An unanswered question is marked undone in either mode; an answered one is marked
			// done while editing, and right or wrong in read-only mode.
			if (q.selectOptions == null || q.selectOptions.isEmpty()) {
				item.examStatus = BeanForExamMenuItem.unDo;
			} else if (editable) {
				item.examStatus = BeanForExamMenuItem.hasDo;
			} else {
				item.examStatus = isRight(q) ? BeanForExamMenuItem.correct : BeanForExamMenuItem.error;
			}
			menu.add(item);
		}
		Intent intent = new Intent(this, ActivityForExamMenu.class);
		intent.putExtra("menu_list", menu);
		// 2: 答题中只区分已答/未答；其他值显示答对/答错
		intent.putExtra("current_status", editable ? 2 : 1);
		startActivityForResult(intent, REQUEST_MENU);
	}

	/**
	 * A NullPointerException from isAnswerRight on incomplete data counts as wrong instead of
	 * crashing the menu.
	 */
	private boolean isRight(QuestionBean q) {
		try {
			return q.isAnswerRight();
		} catch (NullPointerException e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned index goes through showQuestion, so an out-of-range value is clamped.
		if (requestCode == REQUEST_MENU && resultCode == 101 && data != null) {
			showQuestion(data.getIntExtra("currentQuestionIndex", current));
		}
	}

	private void confirmSubmit() {
		// Counts questions with no choice for the dialog text; with 3 unanswered it reads 还有3题未作答.
		// submit runs only from the positive button.
		int undo = 0;
		for (QuestionBean q : questions) {
			if (q.selectOptions == null || q.selectOptions.isEmpty()) {
				undo++;
			}
		}
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(undo > 0 ? "还有" + undo + "题未作答，确定交卷吗？" : "确定交卷吗？")
				.setPositiveButton("交卷", (dialog, which) -> submit())
				.setNegativeButton("取消", null).show();
	}

	private void submit() {
		// Blocks a second commit, including a timer firing after a manual submit; without an
		// examineId the call is dropped silently.
		if (submitting || submitted || examineId == null) {
			return;
		}
		submitting = true;
		button_exam_submit.setEnabled(false);
		// 提交失败时服务端错误不回调，稍后允许重新提交
		handler.postDelayed(() -> {
			// If no reply has arrived after 10 seconds the button is enabled again; a failure
			// reply does this at once.
			if (!submitted) {
				submitting = false;
				button_exam_submit.setEnabled(true);
			}
		}, 10000);
		// LinkedHashMap keeps question order in the JSON, such as {"q1":["o2"],"q2":[]};
		// unanswered questions go as empty arrays, and repeated questionIds would collapse into
		// one entry.
		LinkedHashMap<String, List<String>> answers = new LinkedHashMap<String, List<String>>();
		for (QuestionBean q : questions) {
			answers.put(q.questionId, q.selectOptions == null ? new ArrayList<String>() : q.selectOptions);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("start", "0");
		params.put("examineId", examineId);
		params.put("data", JSON.toJSONString(answers));
		RequestDataUtils.getInatance().requestData(
				new RequestBaseBean(this, R.string.examine_commit, params, handler, true));
	}

	// 离开一题时保存该题答案（examine_commitSingle）；交卷仍用examine_commit
	private void saveAnswer() {
		// Nothing is saved in read-only mode, during or after submit, or without an id or
		// questions.
		if (!editable || submitting || submitted || examineId == null || questions.isEmpty()) {
			return;
		}
		QuestionBean q = questions.get(current);
		// An empty selection is not sent, so clearing every choice of a multiple-choice question
		// is not saved until the final submit.
		if (q.selectOptions == null || q.selectOptions.isEmpty()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("examineId", examineId);
		params.put("questionId", q.questionId);
		params.put("answer", JSON.toJSONString(q.selectOptions));
		RequestDataUtils.getInatance().requestData(
				new RequestBaseBean(this, R.string.examine_commitSingle, params, handler, false));
	}

	private void loadQuestions() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("examineId", examineId);
		params.put("osType", "1");
		params.put("start", "0");
		// Uses assessment.count when positive, else 100; on the extras path assessment is null, so
		// 100 is always used there.
		params.put("count", (assessment != null && assessment.count > 0 ? assessment.count : 100) + "");
		RequestDataUtils.getInatance().requestData(
				new RequestBaseBean(this, R.string.examine_question_list, params, handler, true));
	}

	private void onSubmitted(ScoreBean score) {
		// Setting submitted first stops option taps, timer submits and the 10-second fallback.
		submitted = true;
		handler.removeCallbacks(tick);
		sendBroadcast(new Intent("refresh.broadcast.action").putExtra("flag", "refresh"));
		EventBus.getDefault().post(new FinishPageEvent(true));
		// The caller is told the check style: type_timeout after a timer submit, type_ok
		// otherwise.
		setResult(RESULT_OK, new Intent().putExtra("type_checkstyle",
				timeUp ? ActivityForAssessmentList.type_timeout : ActivityForAssessmentList.type_ok));
		// The score screen opens only when isWJDC is not "1" and a score came back; otherwise a
		// toast, and the page finishes in both cases.
		if (!"1".equals(PracticeLibAty.isWJDC) && score != null) {
			score.examineTitle = txt_exam_title.getText().toString();
			Intent intent = new Intent(this, ScoreAty.class);
			intent.putExtra("score", score);
			startActivity(intent);
			overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
		} else {
			Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Remaining milliseconds are rounded up to whole seconds, so 1500 ms shows 2 and 1 ms
			// shows 1; 3725 seconds shows 01:02:05.
			long left = (endTime - SystemClock.elapsedRealtime() + 999) / 1000;
			if (left <= 0) {
				txt_exam_time.setText("00:00:00");
				if (!submitted) {
					timeUp = true;
					Toast.makeText(ActivityForExam.this, "考试时间到，系统自动交卷", Toast.LENGTH_SHORT).show();
					submit();
				}
				// The tick does not repost after time runs out, so the timer submits only once.
				return;
			}
			txt_exam_time.setText(String.format(Locale.US, "剩余 %02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
			// Reposts each second until onSubmitted or onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.examine_question_list:
				// arg1 == 1 marks success; on failure the current list stays, and showQuestion(0)
				// still runs so the empty placeholder appears.
				if (msg.arg1 == 1 && msg.obj != null) {
					questions.clear();
					questions.addAll((ArrayList<QuestionBean>) msg.obj);
				}
				showQuestion(0);
				break;
			case R.string.examine_commit:
				if (msg.arg1 == 1) {
					onSubmitted((ScoreBean) msg.obj);
				} else {
					// A failed commit frees the button at once, before the 10-second fallback.
					submitting = false;
					button_exam_submit.setEnabled(true);
				}
				break;
			case R.string.examine_commitSingle:
				// 请求层交回整个回复（code、description、data）
				if (msg.arg1 == 1 && msg.obj != null) {
					// The reply is a JSON string here; any code other than "200" shows its
					// description.
					JSONObject reply = JSON.parseObject((String) msg.obj);
					if (!"200".equals(reply.getString("code"))) {
						Toast.makeText(ActivityForExam.this, reply.getString("description"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * A null or non-numeric value returns MIN_VALUE, which processBiz treats as no countdown; trim
	 * lets " 600 " parse.
	 */
	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Parses in the device's default time zone and truncates toward zero, so an end 90.5 s away
	 * gives 90; null or a bad format gives MIN_VALUE.
	 */
	private static long secondsUntil(String date) {
		try {
			return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime()
					- System.currentTimeMillis()) / 1000;
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityForExam");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityForExam");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the tick, the submit fallback and pending replies, so none touch views after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		// The sticky event is dropped only when really finishing, not when the activity is
		// recreated.
		if (isFinishing()) {
			EventBus.getDefault().removeStickyEvent(ExamEvent.class);
		}
	}
}
