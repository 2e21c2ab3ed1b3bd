/*
 * Shared base for assessment list screens: it builds the list view and adapter over lists and
 * handles taps, pull to refresh and load more. The actual fetch is left to subclasses through
 * loadData. Every entry point sets state before calling loadData. A broadcast with action
 * refresh.broadcast.action and the extra flag refresh triggers a reload; the receiver is
 * registered when the view is created and unregistered in onDestroy.
 */
package com.sellatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PracticeLibAdapter;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;

/**
 * 各个考试的父类 包含考试的主要公用操作（数据获取，listView处理）
 *
 */
public abstract class BaseCheckFragment extends BaseFragment{

    
    protected PracticeLibAdapter adapter;
    
    protected XListView mListView;
    
    protected ArrayList<BeanForAssessment> lists = new ArrayList<BeanForAssessment>();// 考试数据

    /**
     * Assessment type set by a subclass through setCheckIndex, and copied into the tapped item's
     * checktype before it is sent on.
     */
    protected int checkIndex;//当前的考试类型(考试)
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_practicelib, container,
                false);
        initView(view);
        processBiz();
        setLisenter();
        registerBoardCast();
        return view;
    }

    @Override
    protected void initView(View view) {
        mListView = (XListView) view.findViewById(R.id.listView);
        // The adapter belongs to the fragment, not the view. It is built only the first time and
        // attached to each newly inflated list.
        if (adapter == null){
            adapter = new PracticeLibAdapter(getActivity(),lists,true);
            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(false);
        }else{
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshData() {
        processBiz();
    }

    @Override
    protected void processBiz() {
        // 发送获取数据请求
        state = STATE_NORMAL;
        // isFrist is true only for this call and for reload; refresh, load more and the
        // broadcast-driven reload pass false.
        loadData(0, count,true);
    }

    public void reload(){
        state = STATE_NORMAL;
        loadData(0, count,true);
    }

    protected abstract void loadData(int start, int count,boolean isFrist);

    protected void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    @Override
    protected void setLisenter() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), PracticeLibAty.class);
                // The list position is one higher than the index into lists, so position 1 opens
                // the first assessment. The item is changed in place, so its checktype also stays
                // set on the object held in lists.
                BeanForAssessment datas = lists.get(position - 1);
                datas.checktype = checkIndex;

                Bundle bundle = new Bundle();
                bundle.putSerializable("checkbean", datas);
                intent.putExtras(bundle);
                // Request code 200 identifies this launch when a result comes back to the
                // fragment.
                startActivityForResult(intent, 200);

                getActivity()
                        .overridePendingTransition(R.anim.search_in_from_right,
                                R.anim.no_anim);
            }
        });
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
                loadData(0, count,false);
            }

            @Override
            public void onLoadMore() {
                state = STATE_MORE;
                // The next page starts after the rows already held: with 40 rows, the request asks
                // from offset 40 for count rows.
                loadData(lists.size(), count,false);
            }
        });
    }
    // 收到广播刷新页面
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String flag = bundle.getString("flag"); // 获取Extra信息
                // Any other flag, or no extras at all, leaves the list untouched.
                if ("refresh".equals(flag)) {
                    refreshScoreData();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void registerBoardCast() {
        IntentFilter filter = new IntentFilter("refresh.broadcast.action");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Same as reload, except that it passes false for isFrist.
     */
    public void refreshScoreData() {
        state = STATE_NORMAL;
        loadData(0, count,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseCheckFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs processBiz again, so the list is requested both at view creation and on
        // every return to the screen.
        this.processBiz();
        MobclickAgent.onPageStart("BaseCheckFragment");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Callback type reporting whether a practice was committed; a listener is stored by
     * setOnCommitListener.
     */
    public interface OnCommitListener {
        void onCommitPractice(boolean isCommit);
    }

    private OnCommitListener commitListener;

    public void setOnCommitListener(OnCommitListener commitListener) {
        this.commitListener = commitListener;
    }
}
