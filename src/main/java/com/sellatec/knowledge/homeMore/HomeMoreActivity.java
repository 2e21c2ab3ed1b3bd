/*
 * Shows one of four knowledge lists, chosen by a type string passed in the launch intent, and
 * pages more of it in when the user pulls up. onCreate binds the views, reads the type, installs
 * the click and load-more listeners, then creates the presenter and requests the first page. The
 * presenter answers through one of four show methods. Each of them appends the page to the lists
 * field that backs the adapter. The same type string chooses both the first request and every
 * load-more request, using the same literals the presenter sends to the service.
 */
package com.sellatec.knowledge.homeMore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sellatec.knowledge.KnowledgeListAdapter;
import com.sellatec.knowledge.NewBaseActivity;
import com.sellatec.knowledge.detail.KnowledgeDetailActivity;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;

/**
 * 学习首页更多
 */
public class HomeMoreActivity extends NewBaseActivity implements HomeMoreContract.UserView {
    private final String TAG = HomeMoreActivity.class.getSimpleName();
    /**
     * Intent extra key under which activityShow stores the list type and onCreate reads it back.
     */
    private static final String INTENT_KEY_TYPE = "intent_knowledge_type";
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent.
     * TextUtils.equals then matches no branch, so nothing loads and the title keeps its layout
     * text.
     */
    private String mKnowledgeType = "";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.x_list_view)
    XListView xListView;
    private KnowledgeListAdapter adapter;
    /**
     * Items loaded so far, in arrival order. The adapter is built over this same list, so new
     * pages appear by appending here and notifying the adapter.
     */
    private ArrayList<KnowledgeListItem> lists = new ArrayList<>();
    /**
     * Created in initData, so the load-more listener installed in initView depends on initData
     * having run.
     */
    private HomeMoreContract.KnowledgeListActionsListener mKnowledgeListActionsListener ;


    //启动更多界面
    public static void activityShow(Context context,String knowledgeType) {
        Intent intent = new Intent(context, HomeMoreActivity.class);
        intent.putExtra(INTENT_KEY_TYPE,knowledgeType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_knowledge_for_home_more);
        // Binding must come before initView and initData, which both use tvTitle and xListView.
        ButterKnife.bind(this);
        mKnowledgeType = getIntent().getStringExtra(INTENT_KEY_TYPE);
        // initView only installs listeners; initData creates the presenter those listeners call
        // and sends the first request.
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Position 0 is the XListView header row, so item k is at position k + 1.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeListItem knowledgeItem = lists.get(position - 1);
                if (knowledgeItem != null) {
                    KnowledgeDetailActivity.activityShow(HomeMoreActivity.this,knowledgeItem);
                }
            }
        });
        // Pull-to-refresh is switched off, so paging happens only through load-more, which appends
        // to lists rather than replacing it.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {//上拉加载
                 // Requests the next page of the same type initData loaded first; the result comes
                 // back through the matching show method, which appends it.
                 if (TextUtils.equals(mKnowledgeType, "LATEST_KNOWLEDGE")){
                     mKnowledgeListActionsListener.getLastNewKnowledgeList();//最新知识
                }else if (TextUtils.equals(mKnowledgeType,"TODAY_HOT")){
                    mKnowledgeListActionsListener.getHotKnowledgeList();//热点知识
                }else if (TextUtils.equals(mKnowledgeType,"LATEST_UPDATE")){
                    mKnowledgeListActionsListener.getLastKnowledgeList();//最近更新
                }else if (TextUtils.equals(mKnowledgeType,"NATIONAL_LATEST")){
                    mKnowledgeListActionsListener.getAllNewKnowledgeList();//全国知识
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClickedView(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        // Each run of initData makes a new presenter and, with it, fresh paging state.
        mKnowledgeListActionsListener = new HomeMorePresenter(this);
        // Each type sets the title and sends the first request; later pages of that type come from
        // onLoadMore.
        if (TextUtils.equals(mKnowledgeType, "LATEST_KNOWLEDGE")){
            tvTitle.setText("最新知识");
            mKnowledgeListActionsListener.getLastNewKnowledgeList();//最新知识
        }else if (TextUtils.equals(mKnowledgeType,"TODAY_HOT")){
            tvTitle.setText("热点知识");
            mKnowledgeListActionsListener.getHotKnowledgeList();//热点知识
        }else if (TextUtils.equals(mKnowledgeType,"LATEST_UPDATE")){
            tvTitle.setText("最近更新");
            mKnowledgeListActionsListener.getLastKnowledgeList();//最近更新
        }else if (TextUtils.equals(mKnowledgeType,"NATIONAL_LATEST")){
            tvTitle.setText("全国知识");
            mKnowledgeListActionsListener.getAllNewKnowledgeList();//全国知识
        }
    }

    //最新知识
    @Override
    public void showLastNewKnowledgeView(ArrayList<KnowledgeListItem> newKnowledgeList) {
        // A null or empty page leaves lists and the adapter untouched. A non-empty page is
        // appended to lists; the adapter over that same list is built only once.
        if (newKnowledgeList != null && !newKnowledgeList.isEmpty()) {
            this.lists.addAll(newKnowledgeList);
            if (this.adapter == null) {
                this.adapter = new KnowledgeListAdapter(this, this.lists);
                this.xListView.setAdapter(this.adapter);
            }
            // The size check that follows decides the final load-more state for this call.
            this.xListView.setPullLoadEnable(false);
        }
        // Counts all items accumulated, not the size of one page. A first page of 5 leaves
        // load-more off, and a first page of 6 turns it on. An empty later page keeps it on
        // because the total does not change.
        if (lists.size()>5){
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
        // adapter stays null until a non-empty page arrives, so an empty first response only sets
        // the load-more flag.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHotKnowledgeListView(ArrayList<KnowledgeListItem> newKnowledgeList) {
        // Same append-and-toggle steps as showLastNewKnowledgeView, used for the hot list.
        if (newKnowledgeList != null && !newKnowledgeList.isEmpty()) {
            this.lists.addAll(newKnowledgeList);
            if (this.adapter == null) {
                this.adapter = new KnowledgeListAdapter(this, this.lists);
                this.xListView.setAdapter(this.adapter);
            }
            this.xListView.setPullLoadEnable(false);
        }
        if (lists.size()>5){
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLastKnowledgeListView(ArrayList<KnowledgeListItem> newKnowledgeList) {
            // Same steps for the recently updated list; all four show methods write into the one
            // lists field.
            if (newKnowledgeList != null && !newKnowledgeList.isEmpty()) {
                this.lists.addAll(newKnowledgeList);
                if (this.adapter == null) {
                    this.adapter = new KnowledgeListAdapter(this, this.lists);
                    this.xListView.setAdapter(this.adapter);
                }
                this.xListView.setPullLoadEnable(false);
            }
            if (lists.size()>5){
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public void showAllKnowledgeListView(ArrayList<KnowledgeListItem> listItems) {
            // Same steps for the national list, whose parameter is named listItems.
            if (listItems != null && !listItems.isEmpty()) {
                this.lists.addAll(listItems);
                if (this.adapter == null) {
                    this.adapter = new KnowledgeListAdapter(this, this.lists);
                    this.xListView.setAdapter(this.adapter);
                }
                this.xListView.setPullLoadEnable(false);
            }
            if (lists.size()>5){
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
    }

}
