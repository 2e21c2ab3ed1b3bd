/*
 * Shows the past-assessment list with two tabs, self-test (type_zice) and exam (type_kaoshi), plus
 * a filter dialog. Every list request goes through getAssessmentList, and replies come back to the
 * handler keyed by msg.what. The inherited state field decides whether a reply replaces the rows,
 * refreshes them or appends to them. Tapping a row fetches that exam's questions, posts a sticky
 * ExamEvent and opens the exam or video screen. A first-run guide, tracked by the
 * "key_first_kaoshi" preference, keeps both tabs disabled until the guide returns data or a
 * FinishPageEvent arrives.
 */
package com.sellatec.train.newfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.common.videoplayer.VideoPlayerActivity;
import com.sellatec.event.ExamEvent;
import com.sellatec.event.FinishPageEvent;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForExam;
import com.sellatec.train.newactivity.ActivityForExamGuide;
import com.sellatec.train.newadapter.AdapterForAssessment;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newview.DialogForAssessmentFilter;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.Constant;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 往期考核fragment
 *
 */
public class FragmentForAssessment extends BaseFragment
{

    private TextView assessment_title;//考核界面title
    
    private TextView button_for_assessment_list_filter;//点击筛选的button
    
    private RelativeLayout layout_accessment_sub_tab_zice, layout_accessment_sub_tab_kaoshi;//自测和考试的layout
    
    private XListView mListView;
    
    protected AdapterForAssessment adapter;
    
    /**
     * Both the adapter and the handler use this same list object, and the handler edits it in
     * place so the adapter always sees the current rows.
     */
    protected ArrayList<BeanForAssessment> lists = new ArrayList<BeanForAssessment>();
    
    /**
     * Only type_zice and type_kaoshi serve as tab values here; they go to invalidate and are sent
     * as the request's type.
     */
    public static final int type_zice = 0;
    
    public static final int type_kaoshi = 1;
    
    public static final int type_nok = 2;
    
    public static final int type_ok = 3;
    
    public static final int type_timeout = 4;
    
    public static final int type_timeout_nok = 5;
    
    /**
     * Static, so the chosen tab is shared by every instance and outlives this fragment. invalidate
     * writes it, and getAssessmentList sends it in place of its own type argument.
     */
    public static int currentType = type_kaoshi; // 当前类型
    
    /**
     * 标记进入Activity后，执行的是否是第一次onresume
     */
    private boolean flag_for_ifshow_document = true;
    
 
    //筛选条件，默认为0
    private int filterFiled = 0;
    

    /**
     * Registration here pairs with unregister in onDestroy. EventBus hands sticky events over at
     * registration, so a FinishPageEvent can arrive before onCreateView, while the views and
     * adapter are still null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
  
    /**
     * 接收关闭页面的消息，刷新列表
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishPageEvent event){
        // Marks the guide as seen and re-enables the tabs. If an adapter already exists, it also
        // empties the rows and reloads the first 20 of the current tab with a progress indicator.
        // Without an adapter, the first request from processBiz fills the list instead.
        if(event != null && event.isClose){
            SharedTools.setBoolean("key_first_kaoshi", false);
            
            if (layout_accessment_sub_tab_kaoshi != null && layout_accessment_sub_tab_zice != null) {
                layout_accessment_sub_tab_kaoshi.setEnabled(true);
                
                layout_accessment_sub_tab_zice.setEnabled(true);
            }
            
            if(adapter != null){
                lists.clear();
                adapter.notifyDataSetChanged();
                state = STATE_NORMAL;
                getAssessmentList(currentType, 0, 20, true);
            }
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initView must run before processBiz and setLisenter, because both use the views it looks
        // up.
        View view = inflater.inflate(R.layout.fragment_for_assessment, container, false);
        
        initView(view);
        
        processBiz();
        
        setLisenter();
        
        
        return view;
    }

    
   
    @Override
    public void onResume() {
        super.onResume();
        
        // The first resume after creation only clears the flag, since processBiz has already
        // opened the guide. Later resumes open the guide again while the preference is still true,
        // for example after it returned without data.
        if (flag_for_ifshow_document) {
            flag_for_ifshow_document = false;
        }else{
            if (SharedTools.getBoolean("key_first_kaoshi", true)) {
                Log.i("FragmentForAssessment", "gaoxiang on onresume");
                showTestDocument();
            }
        }     
        // Clears the last tapped row so the same row can be opened again after coming back from
        // the exam screen.
        currentClickPosition = -1;
        MobclickAgent.onPageStart("MainActivity.Assessment");
    };
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.layout_accessment_sub_tab_zice)
        {
            doGetAssessment(type_zice);
        }
        else if (id == R.id.layout_accessment_sub_tab_kaoshi)
        {
            doGetAssessment(type_kaoshi);
        }
        else if (id == R.id.button_for_assessment_list_filter)
        {
            // Passes the handler and the current filter string to the dialog; the handler's 1020
            // branch expects the chosen filter string in msg.obj.
            DialogForAssessmentFilter dialog = new DialogForAssessmentFilter(getActivity(), R.style.filter_dialog, handler, Constant.filter_assessment);
            
            Window window = dialog.getWindow();
            window.setGravity(Gravity.RIGHT); 
            window.setWindowAnimations(R.style.dialog_anim);
            
            dialog.show();
        }
    }
    
    /**
     * 点击自测、考核切换
     * @param type    0：自测
     *                1：考核
     */
    private void doGetAssessment(int type)
    {
        // invalidate sets currentType, which getAssessmentList actually sends, so it must run
        // before the request.
        invalidate(type);
        // the other tab's rows replace these, even after a refresh or load-more
        state = STATE_NORMAL;
        getAssessmentList(type, 0, 20, true);
    }
    
    @Override
    protected void initView(View view)
    {
        // 资源标题
        assessment_title = (TextView)view.findViewById(R.id.assessment_title);
        // 操作按钮
        button_for_assessment_list_filter =
            (TextView)view.findViewById(R.id.button_for_assessment_list_filter);
        
        // 自助考核
        layout_accessment_sub_tab_zice = (RelativeLayout)view.findViewById(R.id.layout_accessment_sub_tab_zice);
        // 往期考试
        layout_accessment_sub_tab_kaoshi =
            (RelativeLayout)view.findViewById(R.id.layout_accessment_sub_tab_kaoshi);
        mListView = (XListView)view.findViewById(R.id.assessments_list);
        
    }
    
    @Override
    protected void processBiz()
    {
        // This runs only on creation and only while the guide has not been completed. Disabling
        // the tabs stops switching until onActivityResult or onMessageEvent enables them again.
        if(flag_for_ifshow_document){
            if(SharedTools.getBoolean("key_first_kaoshi", true)){
                Log.i("FragmentForAssessment", "gaoxiang on processBiz");
                layout_accessment_sub_tab_kaoshi.setEnabled(false);
                
                layout_accessment_sub_tab_zice.setEnabled(false);
                
                showTestDocument();
            }
        }
        
        if (layout_accessment_sub_tab_kaoshi != null)
        {
            // invalidate uses the tab layouts and the title view, so it is skipped when they are
            // missing. In that case currentType keeps its previous static value.
            invalidate(type_kaoshi);
        }
        
        // The first page, 20 rows from offset 0, is always requested with a progress indicator.
        getAssessmentList(type_kaoshi, 0, 20, true);
    }
    
    @Override
    protected void setLisenter()
    {
        // 自测切换
        layout_accessment_sub_tab_zice.setOnClickListener(this);
        // 往期考核
        layout_accessment_sub_tab_kaoshi.setOnClickListener(this);
        //弹出筛选框
        button_for_assessment_list_filter.setOnClickListener(this);
        
        // 点击后请求试题，跳转到做往期试题页面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores repeat taps on the same row, which would otherwise send duplicate
                // question requests; onResume clears the guard.
                if (currentClickPosition == position)
                {
                    return;
                }
                
                currentClickPosition = position;
                // List positions are one ahead of indexes in lists, so the row at position 1 is
                // lists.get(0).
                currentBean = lists.get(position - 1);
                getQuestionList();
            }
        });
        
        // Pull-to-refresh is always on; load-more is switched on and off by the handler depending
        // on how many rows came back.
        mListView.setPullRefreshEnable(true);
        // 作刷新处理
        mListView.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                state = STATE_REFRESH;
                
                // Refresh reloads the first 20 rows without a progress dialog. The handler keeps
                // the old rows if the reply is empty.
                getAssessmentList(currentType, 0, 20, false);
            }
            
            @Override
            public void onLoadMore()
            {
                state = STATE_MORE;
                
                // The number of rows already shown is the next offset. With 20 rows listed, this
                // asks for 20 more starting at offset 20.
                getAssessmentList(currentType, lists.size(), 20, false);
            }
        });
        
    }
    
    /**
     * Receives every reply, with msg.what set to the resource id given to RequestBaseBean. That id
     * chooses the branch: the assessment list, the question list, or 1020 for a filter choice.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == R.string.examine_course_list)
            {
                // A null reply is treated the same as an empty one in every state.
                ArrayList<BeanForAssessment> beans = (ArrayList<BeanForAssessment>)msg.obj;
                
                if (state == STATE_NORMAL)
                {
                    // In the normal state the reply always replaces the rows. An empty reply
                    // leaves an empty list, for example when a filter matches nothing.
                    if (beans == null || beans.isEmpty())
                    {
                        lists.clear();
                        
                    }
                    else
                    {
                        lists.clear();
                        lists.addAll(beans);
                    }
                    
                    // The adapter is created on the first reply and keeps a reference to lists;
                    // later replies only notify it.
                    if (adapter == null)
                    {
                        adapter = new AdapterForAssessment(getActivity(), lists);
                        mListView.setAdapter(adapter);
                        mListView.setPullLoadEnable(false);
                    }
                    
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    
                    // Load-more is offered only when more than 5 rows are shown: 5 rows turn it
                    // off, 6 turn it on.
                    if (lists.size() > 5)
                    {
                        mListView.setPullLoadEnable(true);
                    }
                    else
                    {
                        mListView.setPullLoadEnable(false);
                    }
                    
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    
                }
                else if (state == STATE_REFRESH)
                {
                    // After a refresh an empty reply keeps the current rows. Otherwise the rows
                    // are replaced, and load-more turns off below 5 new rows, so exactly 5 leave
                    // it on.
                    mListView.stopRefresh();
                    if (beans == null || beans.isEmpty())
                    {
                        
                    }
                    else
                    {
                        lists.clear();
                        lists.addAll(beans);
                        
                        if (adapter == null)
                        {
                            adapter = new AdapterForAssessment(getActivity(), lists);
                            mListView.setAdapter(adapter);
                            mListView.setPullLoadEnable(false);
                        }
                        
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                        
                        if (beans.size() < 5)
                        {
                            mListView.setPullLoadEnable(false);
                        }
                        else
                        {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                }
                else if (state == STATE_MORE)
                {
                    // An empty load-more reply turns load-more off. Otherwise the rows are
                    // appended to the adapter, which exists because load-more is only enabled
                    // after it is created.
                    mListView.stopLoadMore();
                    if (beans == null || beans.isEmpty())
                    {
                        mListView.setPullLoadEnable(false);
                    }
                    else
                    {
                        if (beans.size() > 0)
                        {
                            lists.addAll(beans);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            else if (msg.what == R.string.examine_question_list)
            {
                ArrayList questions = (ArrayList)msg.obj;
                // Drops the reply if the fragment is no longer attached, since starting an
                // activity needs one.
                if (getActivity() == null)
                {
                    return;
                }
                // Posted as sticky before the next screen starts, so that screen receives the
                // bean, tab type and questions when it registers. currentBean is read only now,
                // when the reply arrives.
                EventBus.getDefault().postSticky(new ExamEvent(currentBean, currentType, questions));
                
                // An assessment with no file path opens the exam screen; one with a path opens the
                // video player.
                if (TextUtils.isEmpty(currentBean.fileUrl))
                {
                    ActivityForExam.activityShow(getActivity());
                }
                else
                {
                    VideoPlayerActivity.activityShow(getActivity());
                }
                
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
            }
            else if (msg.what == 1020)
            {
                // 更新筛选条件
                String filterResult = (String) msg.obj;
                Log.i("FragmentForAssessment", "qiang.hou on handleMessage filterResult = " + filterResult);
                // Picking the current filter again does nothing and sends no request.
                if (Constant.filter_assessment.equals(filterResult)) {
                    return;
                }
                
                // Stored in the shared Constant field so the dialog opens with this choice next
                // time.
                Constant.filter_assessment = filterResult;
                
                // Maps the filter string to the status sent to the server. Empty or null gives 0.
                // A string without "_" is parsed as an int, so "2" gives 2, and such a string must
                // be numeric. A pair in either order gives 4 ("1_2"), 5 ("1_3") or 6 ("2_3"). All
                // three give 0, the same as no filter. Any other string containing "_" leaves
                // filterFiled unchanged.
                if(Constant.filter_assessment == null || Constant.filter_assessment.equals("")){
                    filterFiled = 0;
                }else{
                    if (Constant.filter_assessment.contains("_")) {

                        if(Constant.filter_assessment.equals("1_2") || Constant.filter_assessment.equals("2_1"))
                        {
                            filterFiled = 4;
                        }
                        else if(Constant.filter_assessment.equals("1_3") || Constant.filter_assessment.equals("3_1"))
                        {
                            filterFiled = 5;
                        }
                        else if(Constant.filter_assessment.equals("2_3") || Constant.filter_assessment.equals("3_2"))
                        {
                            filterFiled = 6;
                        }
                        else if(Constant.filter_assessment.equals("1_2_3") || Constant.filter_assessment.equals("1_3_2") || Constant.filter_assessment.equals("2_1_3") || Constant.filter_assessment.equals("2_3_1") || Constant.filter_assessment.equals("3_1_2") || Constant.filter_assessment.equals("3_2_1"))
                        {
                            filterFiled = 0;
                        }
                    }else{
                        filterFiled = Integer.parseInt(Constant.filter_assessment);
                    }
                }
                
                // Reloads from the first row so the new status replaces the current rows.
                state = STATE_NORMAL;
                getAssessmentList(currentType, 0, 20, true);
            }
        };
    };
    
    /**
     * 开启考试引导页面
     */
    private void showTestDocument()
    {
        Intent mIntent = new Intent();
        mIntent.setClass(getActivity(), ActivityForExamGuide.class);
        Bundle mBundle = new Bundle();
        mIntent.putExtras(mBundle);
        // The result comes back to onActivityResult, which does not check this request code.
        startActivityForResult(mIntent, 20020);
    }
    
    /**
     * onActivityResult接收从ActivityForExamGuide传回来的不等于null的intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a result with data counts as finishing the guide. Without data the preference stays
        // true, so the next onResume opens the guide again.
        if(data != null){
            SharedTools.setBoolean("key_first_kaoshi", false);
            
            layout_accessment_sub_tab_kaoshi.setEnabled(true);
            
            layout_accessment_sub_tab_zice.setEnabled(true);
            
            Log.i("FragmentForAssessment", "qiang.hou on onActivityResult data = " + data);
            // The list is reloaded only if an adapter exists; otherwise the first request still in
            // flight will fill it.
            if(data != null && adapter != null){
                lists.clear();
                adapter.notifyDataSetChanged();
                state = STATE_NORMAL;
                getAssessmentList(currentType, 0, 20, true);
            }
        }
    }
    
    // 获取往期考核列表
    private void getAssessmentList(int type, int start, int count, boolean ifshowprogress)
    {
        // The type argument is not sent; currentType is sent in its place. status carries the
        // filter value worked out in the handler's 1020 branch. The reply reaches the handler as
        // R.string.examine_course_list.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("username", SharedTools.getString("username", ""));
        mParams.put("ticket", SharedTools.getString("ticket", ""));
        mParams.put("start", "" + start);
        mParams.put("count", "" + count);
        mParams.put("examineTypeId", "2"); 
        mParams.put("type", "" + currentType);
        mParams.put("status", "" + this.filterFiled);
        Log.i("FragmentForAssessment", "qiang.hou on getAssessmentList filterFiled = " + this.filterFiled);
        mParams.put("osType", "1");
        RequestBaseBean mRequestBaseBean =
            new RequestBaseBean(getActivity(), R.string.examine_course_list, mParams, handler, ifshowprogress);
        RequestDataUtils.getInatance().requestData(mRequestBaseBean);
    }
    
    // 获取往期考试题目
    public void getQuestionList()
    {
        // Fetches every question of the tapped exam in one request, from offset 0 up to
        // currentBean.count; a count of 30 fetches 30 questions. currentBean must already be set
        // by a row tap. The reply arrives as R.string.examine_question_list.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("username", SharedTools.getString("username", ""));
        mParams.put("ticket", SharedTools.getString("ticket", ""));
        mParams.put("examineId", currentBean.examineId);
        
        mParams.put("osType", "1");
        
        mParams.put("start", "0");// 一次请求
        mParams.put("count", "" + currentBean.count);
        
        RequestBaseBean mRequestBaseBean =
            new RequestBaseBean(getActivity(), R.string.examine_question_list, mParams, handler, true);
        RequestDataUtils.getInatance().requestData(mRequestBaseBean);
    }
    
    /**
     * 点击自测、考试切换
     * 
     * @param type 0：自测
     *             1：考核
     */
    private void invalidate(int type)
    {
        // Marks the chosen tab and sets the matching title. Any other value changes no views but
        // is still stored as currentType.
        switch (type)
        {
            case type_zice:
                layout_accessment_sub_tab_kaoshi.setSelected(false);
                
                layout_accessment_sub_tab_zice.setSelected(true);
                
                assessment_title.setText(getResources().getString(R.string.txt_assessment_title_zice));
                
                break;
            
            case type_kaoshi:
                
                layout_accessment_sub_tab_kaoshi.setSelected(true);
                
                layout_accessment_sub_tab_zice.setSelected(false);
                
                assessment_title.setText(getResources().getString(R.string.txt_assessment_title_kaoshi));
                
                break;
            
            default:
                break;
        }
        
        FragmentForAssessment.currentType = type;
    }
  

    /**
     * The row last tapped. A tap on a different row before the question reply arrives replaces it,
     * so that later row's bean goes into the ExamEvent.
     */
    private BeanForAssessment   currentBean            = null;
    
    /**
     * -1 means no row is guarding against repeat taps; onResume resets it to this value.
     */
    private int   currentClickPosition   = -1;
    
}
