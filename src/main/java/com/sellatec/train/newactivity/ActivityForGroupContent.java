/*
 * Shows a group's content in two tabs, training videos and in-class exams, each in its own
 * pull-to-refresh XListView fed by paged requests of ten items. invalidate selects a tab, resets
 * the inherited state to STATE_NORMAL and asks HttpRequestHelper for the first page. The reply
 * returns to handler under the same string-resource id, and handler merges it into trainList or
 * assessmentList according to state. Tapping an exam stores it in currentBean and requests its
 * questions; the reply is posted as a sticky ExamEvent before the exam or video screen opens.
 * onResume reloads the current tab each time the screen comes back.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.common.videoplayer.VideoPlayerActivity;
import com.sellatec.event.ExamEvent;
import com.sellatec.train.BaseAty;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForGroupExam;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newnet.HttpRequestHelper;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 群组内容：培训视频与随堂考列表
 */
public class ActivityForGroupContent extends BaseAty {
    /**
     * Tab ids passed to invalidate and kept in currentType; the same values are the exam types put
     * into ExamEvent.
     */
    public final static int type_train = 0; //培训视频
    public final static int type_kaoshi = 1; //随堂考

    private ImageView button_back_group;
    private TextView button_upload_desc, title_txt_group_name;
    private LinearLayout layout_bottom2;
    private ImageView button_group_manager;
    private XListView train_list, assessment_list;
    private RelativeLayout layout_group_sub_tab_train, layout_group_sub_tab_kaoshi;
    private ProductAdapter adapterForTrain;

    protected AdapterForGroupExam adapterForGroupExam;
    /**
     * Backing list shared with adapterForGroupExam; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    protected ArrayList<BeanForAssessment> assessmentList = new ArrayList<>();
    /**
     * Backing list shared with adapterForTrain, kept in place the same way as assessmentList.
     */
    private ArrayList<DataBean> trainList = new ArrayList<>();

    /**
     * Tab last passed to invalidate; onResume reloads it and the exam hand-off falls back to it.
     */
    public int currentType = type_train;
    /**
     * Replaced in processBiz by the intent's group_id extra, which is null when the extra is
     * absent, and sent with every list request.
     */
    private String currentGroupId = "";
    private String currentGroupName = "";

    /**
     * Read from the intent and only forwarded to the group manager screen.
     */
    private boolean isGroupLeader = false;

    /**
     * Created on the main thread, so every reply is handled there; msg.what is the string-resource
     * id given with the request and msg.obj carries the returned list.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.action_get_assessment_list_by_group: {
                    ArrayList list = (ArrayList) msg.obj;
                    // The list becomes visible only when data arrives, because invalidate hid the
                    // other tab's list beforehand.
                    assessment_list.setVisibility(View.VISIBLE);
                    // state is the inherited field set by invalidate (STATE_NORMAL) or by the pull
                    // listeners (STATE_REFRESH, STATE_MORE) just before the request that produced
                    // this reply.
                    switch (state) {
                        case STATE_NORMAL:
                            // First page after a tab switch: old rows are dropped and the adapter
                            // told at once, so an empty reply leaves an empty list rather than the
                            // previous rows.
                            if (null != assessmentList && !assessmentList.isEmpty()) {
                                assessmentList.clear();
                                if (null != adapterForGroupExam) {
                                    adapterForGroupExam.notifyDataSetChanged();
                                }
                            }
                            if (null != list && !list.isEmpty()) {
                                assessmentList.addAll(list);
                                if (null == adapterForGroupExam) {
                                    adapterForGroupExam = new AdapterForGroupExam(ActivityForGroupContent.this, assessmentList);
                                    assessment_list.setAdapter(adapterForGroupExam);
                                    assessment_list.setPullLoadEnable(false);
                                } else {
                                    adapterForGroupExam.notifyDataSetChanged();
                                }
                            }
                            // Load-more is offered only when more than five rows are shown: with 8
                            // rows it is on, with 5 or fewer it is off.
                            if (assessmentList.size() > 5) {
                                assessment_list.setPullLoadEnable(true);
                            } else {
                                assessment_list.setPullLoadEnable(false);
                            }
                            break;
                        // Pull-to-refresh keeps the old rows when the reply is empty; only a
                        // non-empty page replaces them.
                        case STATE_REFRESH:
                            assessment_list.stopRefresh();
                            if (null != list && !list.isEmpty()) {
                                assessmentList.clear();
                                assessmentList.addAll(list);
                                if (null == adapterForGroupExam) {
                                    adapterForGroupExam = new AdapterForGroupExam(ActivityForGroupContent.this, assessmentList);
                                    assessment_list.setAdapter(adapterForGroupExam);
                                } else {
                                    adapterForGroupExam.notifyDataSetChanged();
                                }
                                // A refreshed page of fewer than five rows disables load-more: 4
                                // rows turns it off, 5 to 10 rows leave it on.
                                if (list.size() < 5) {
                                    assessment_list.setPullLoadEnable(false);
                                } else {
                                    assessment_list.setPullLoadEnable(true);
                                }
                            }
                            break;
                        // Appending page: an empty reply means there are no further rows, so
                        // load-more is switched off.
                        case STATE_MORE:
                            assessment_list.stopLoadMore();
                            if (null != list && !list.isEmpty()) {
                                assessmentList.addAll(list);
                                adapterForGroupExam.notifyDataSetChanged();
                            } else {
                                assessment_list.setPullLoadEnable(false);
                            }
                            break;
                    }
                }
                break;
                // Same three-state merge as the exam branch, applied to trainList and
                // adapterForTrain; the adapter is marked as used from a group each time it is
                // first built.
                case R.string.action_get_train_list_by_group: {
                    ArrayList list = (ArrayList) msg.obj;
                    train_list.setVisibility(View.VISIBLE);
                    switch (state) {
                        case STATE_NORMAL:
                            if (null != trainList && !trainList.isEmpty()) {
                                trainList.clear();
                                if (null != adapterForTrain) {
                                    adapterForTrain.notifyDataSetChanged();
                                }
                            }
                            if (null != list && !list.isEmpty()) {
                                trainList.addAll(list);
                                if (null == adapterForTrain) {
                                    adapterForTrain = new ProductAdapter(ActivityForGroupContent.this, trainList);
                                    adapterForTrain.setIs_from_group(true);
                                    train_list.setAdapter(adapterForTrain);
                                    train_list.setPullLoadEnable(false);
                                } else {
                                    adapterForTrain.notifyDataSetChanged();
                                }
                            }
                            if (trainList.size() > 5) {
                                train_list.setPullLoadEnable(true);
                            } else {
                                train_list.setPullLoadEnable(false);
                            }
                            break;
                        case STATE_REFRESH:
                            train_list.stopRefresh();
                            if (null != list && !list.isEmpty()) {
                                trainList.clear();
                                trainList.addAll(list);
                                if (null == adapterForTrain) {
                                    adapterForTrain = new ProductAdapter(ActivityForGroupContent.this, trainList);
                                    adapterForTrain.setIs_from_group(true);
                                    train_list.setAdapter(adapterForTrain);
                                } else {
                                    adapterForTrain.notifyDataSetChanged();
                                }
                                if (list.size() < 5) {
                                    train_list.setPullLoadEnable(false);
                                } else {
                                    train_list.setPullLoadEnable(true);
                                }
                            }
                            break;
                        case STATE_MORE:
                            train_list.stopLoadMore();
                            if (null != list && !list.isEmpty()) {
                                trainList.addAll(list);
                                adapterForTrain.notifyDataSetChanged();
                            } else {
                                train_list.setPullLoadEnable(false);
                            }
                            break;
                    }
                }

                break;
                // Reply to getQuestionList; currentBean still holds the exam last tapped in
                // assessment_list.
                case R.string.examine_question_list: {
                    //随堂考，跳转
                    ArrayList queryList = (ArrayList) msg.obj;
                    // examineTypeId 0 maps to type_train and 1 to type_kaoshi; any other value
                    // keeps the current tab's type. currentType stays the tab onResume reloads.
                    int examType = currentType;
                    if (currentBean != null) {
                        switch (currentBean.examineTypeId) {
                            case 0:
                                examType = type_train;
                                break;
                            case 1:
                                examType = type_kaoshi;
                                break;
                        }
                    }
                    // Posted as sticky so the screen started next can read it after it is created,
                    // since EventBus keeps the last sticky event of each type until it is removed.
                    EventBus.getDefault().postSticky(new ExamEvent(currentBean, examType, queryList));
                    // An exam without a fileUrl opens the question screen directly; one with a
                    // file opens the video player.
                    if (TextUtils.isEmpty(currentBean.fileUrl)) {
                        ActivityForExam.activityShow(ActivityForGroupContent.this);
                    } else {
                        VideoPlayerActivity.activityShow(ActivityForGroupContent.this);
                    }
                    overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                }
                break;
            }
        }
    };
    /**
     * Exam last tapped in assessment_list; getQuestionList and the examine_question_list branch
     * both read it.
     */
    private BeanForAssessment currentBean = null;

    /**
     * initView must run first because processBiz writes the title view and setListener attaches to
     * the views it finds. No list is loaded here; onResume does the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_group_content);
        initView();
        processBiz();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page of the current tab on every resume, including the first one after
        // onCreate and returns from the detail, exam or manager screens, so rows loaded further
        // down are replaced.
        invalidate(currentType);
        Log.i("ActivityForGroupContent", "jdoetest on onResume");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_group: {
                this.finish();
            }
            break;
            case R.id.layout_bottom2: {
                Intent intent = new Intent();
                intent.setClass(ActivityForGroupContent.this, ActivityForGroupUploadDesc.class);
                startActivity(intent);
            }
            break;
            // The manager screen gets the leader flag, id and name; a name it sends back is
            // applied in onActivityResult.
            case R.id.button_group_manager: {
                Intent intent = new Intent();
                intent.setClass(ActivityForGroupContent.this, ActivityForGroupManager.class);
                intent.putExtra("is_group_leader", isGroupLeader);
                intent.putExtra("group_id", currentGroupId);
                intent.putExtra("group_name", currentGroupName);
                startActivityForResult(intent, 10010);
            }
            break;
            // Each tab tap reloads that tab from offset 0, even when it is already selected.
            case R.id.layout_group_sub_tab_train: {
                invalidate(type_train);
            }
            break;
            case R.id.layout_group_sub_tab_kaoshi: {
                invalidate(type_kaoshi);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returned intent sets the title to its
        // group_name extra.
        if (null == data) return;
        String str = data.getStringExtra("group_name");
        title_txt_group_name.setText(str);
    }

    @Override
    protected void initView() {
        button_back_group = (ImageView) findViewById(R.id.button_back_group);
        button_upload_desc = (TextView) findViewById(R.id.button_upload_desc);
        // Draws the link-style text underlined.
        button_upload_desc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        layout_bottom2 = (LinearLayout) findViewById(R.id.layout_bottom2);
        button_group_manager = (ImageView) findViewById(R.id.button_group_manager);

        train_list = (XListView) findViewById(R.id.train_list);
        assessment_list = (XListView) findViewById(R.id.assessment_list);
        title_txt_group_name = (TextView) findViewById(R.id.title_txt_group_name);
        layout_group_sub_tab_train = (RelativeLayout) findViewById(R.id.layout_group_sub_tab_train);
        layout_group_sub_tab_kaoshi = (RelativeLayout) findViewById(R.id.layout_group_sub_tab_kaoshi);
    }

    @Override
    protected void processBiz() {
        // A missing group_name leaves the layout's own title text in place, and is_group_leader
        // defaults to false.
        Intent intent = getIntent();
        currentGroupId = intent.getStringExtra("group_id");
        currentGroupName = intent.getStringExtra("group_name");
        if (null != currentGroupName) {
            title_txt_group_name.setText(currentGroupName);
        }
        isGroupLeader = intent.getBooleanExtra("is_group_leader", false);
    }

    @Override
    protected void setListener() {
        button_back_group.setOnClickListener(this);
        layout_bottom2.setOnClickListener(this);
        button_group_manager.setOnClickListener(this);
        layout_group_sub_tab_train.setOnClickListener(this);
        layout_group_sub_tab_kaoshi.setOnClickListener(this);
        // Rows start at position 1 because XListView puts a header row at position 0, so position
        // 1 maps to trainList index 0.
        train_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("ActivityForGroupContent", "j.doe on train_list onItemClick position = " + position);
                Intent intent = new Intent(ActivityForGroupContent.this, CourseDetailAty.class);
                Bundle bundle = new Bundle();
                //跳转到课程详情页面
                int index = position - 1;
                if (index < 0) {
                    Toast.makeText(ActivityForGroupContent.this, "课程不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row's DataBean is copied field by field into a LearnBean marked from_data
                // and handed to CourseDetailAty as the serializable LearnBean extra.
                DataBean bean = trainList.get(index);
                LearnBean learnBean = new LearnBean();
                learnBean.summary = bean.summary;
                learnBean.createtime = bean.createtime;
                learnBean.title = bean.title;
                learnBean.trainingId = bean.trainingid;
                learnBean.updatetime = bean.updatetime;
                learnBean.from = "from_data";
                bundle.putSerializable("LearnBean", learnBean);
                intent.putExtras(bundle);
                // Icon index in 0..8 derived from the row position: position 1 gives 2, position 8
                // gives 0, position 17 gives 0 again.
                intent.putExtra("default_icon_id", (position + 1) % 9);
                startActivity(intent);
                overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
            }
        });
        train_list.setPullRefreshEnable(true);
        // Refresh asks for offset 0 and ten items; load-more uses the current row count as offset,
        // so after 10 rows the next request is offset 10, count 10.
        train_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
                HttpRequestHelper.requestForGetContentListByGroup(ActivityForGroupContent.this, handler, R.string.action_get_train_list_by_group, currentGroupId, 0, 10, true);
            }

            @Override
            public void onLoadMore() {
                state = STATE_MORE;
                HttpRequestHelper.requestForGetContentListByGroup(ActivityForGroupContent.this, handler, R.string.action_get_train_list_by_group, currentGroupId, trainList.size(), 10, true);
            }
        });
        assessment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //随堂考
                int i = position - 1;
                // header and footer rows have no item behind them
                if (i < 0 || i >= assessmentList.size()) {
                    return;
                }
                // Remembered for the question request and for the reply branch in handler.
                currentBean = assessmentList.get(i);
                getQuestionList();
            }
        });
        assessment_list.setPullRefreshEnable(true);
        assessment_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
                HttpRequestHelper.requestForGetContentListByGroup(ActivityForGroupContent.this, handler, R.string.action_get_assessment_list_by_group, currentGroupId, 0, 10, true);
            }

            @Override
            public void onLoadMore() {
                state = STATE_MORE;
                HttpRequestHelper.requestForGetContentListByGroup(ActivityForGroupContent.this, handler, R.string.action_get_assessment_list_by_group, currentGroupId, assessmentList.size(), 10, true);
            }
        });
    }

    /**
     * Only hides the other list; the selected one is shown by handler when its reply arrives. An
     * unknown type changes no view but still sets currentType and requests the training list,
     * since only type_kaoshi picks the exam action.
     */
    private void invalidate(int type) {
        switch (type) {
            case type_kaoshi: {
                layout_group_sub_tab_kaoshi.setSelected(true);
                layout_group_sub_tab_train.setSelected(false);
                train_list.setVisibility(View.GONE);
            }
            break;
            case type_train: {
                layout_group_sub_tab_kaoshi.setSelected(false);
                layout_group_sub_tab_train.setSelected(true);
                assessment_list.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
        // Set before the request so handler treats the reply as a fresh first page.
        this.state = STATE_NORMAL;
        currentType = type;
        HttpRequestHelper.requestForGetContentListByGroup(this, handler, currentType == type_kaoshi ? R.string.action_get_assessment_list_by_group : R.string.action_get_train_list_by_group, currentGroupId, 0, 10, true);
    }

    /**
     * Does nothing when no exam has been tapped. Asks for the exam's questions from index 0 up to
     * its count, with values stored in SharedTools; the reply comes back to handler under
     * examine_question_list.
     */
    public void getQuestionList() {
        if (currentBean != null) {
            HashMap paramsMap = new HashMap<>();
            paramsMap.put("username", SharedTools.getString("username", ""));
            paramsMap.put("ticket", SharedTools.getString("ticket", ""));
            paramsMap.put("examineId", currentBean.examineId);
            paramsMap.put("osType", "1");
            paramsMap.put("start", "0");
            paramsMap.put("count", currentBean.count + "");
            RequestBaseBean bean = new RequestBaseBean(this, R.string.examine_question_list, paramsMap, handler, true);
            RequestDataUtils.getInatance().requestData(bean);
        }
    }

    /**
     * This hook and the two after it only log beyond what the superclass does.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("ActivityForGroupContent", "jdoetest on onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ActivityForGroupContent", "jdoetest on onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ActivityForGroupContent", "jdoetest on onDestroy");
    }
}
