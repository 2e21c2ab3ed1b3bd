/*
 * Shows paged knowledge search results for the text in the input field and opens a detail screen
 * when a row is tapped. The search button resets paging and asks the presenter for the first page;
 * reaching the bottom of the list asks for the next page with the current text. The presenter
 * calls showSearchResult, which reads the inherited state flag to decide whether to append to the
 * shared lists backing the adapter or to replace them. initData must run before any click or
 * load-more, because it creates the presenter and the paging object.
 */
package com.sellatec.knowledge.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sellatec.knowledge.KnowledgeListAdapter;
import com.sellatec.knowledge.NewBaseActivity;
import com.sellatec.knowledge.Paging;
import com.sellatec.knowledge.detail.KnowledgeDetailActivity;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;

/**
 * 搜索结果列表
 */

public class SearchResultListActivity extends NewBaseActivity implements SearchResultListContract.UserView {

    /**
     * The adapter gets this list by reference, so it is changed in place and never reassigned.
     */
    private ArrayList <KnowledgeListItem> lists = new ArrayList <>();
    private KnowledgeListAdapter adapter;

    @BindView(R.id.edit_input)
    EditText editInput;
    @BindView(R.id.x_list_view)
    XListView xListView;

    private SearchResultListContract.ActionsListener mActionsListener;
    /**
     * Tracks which page comes next; every new search replaces it with a fresh instance.
     */
    private Paging mPaging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public static void activityShow(Context context) {
        Intent it = new Intent(context, SearchResultListActivity.class);
        context.startActivity(it);
    }

    @Override
    public void initView() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {

                // List positions are offset by one from lists, so position 1 maps to index 0.
                KnowledgeListItem item = lists.get(position - 1);
                if (item != null) {
                    KnowledgeDetailActivity.activityShow(SearchResultListActivity.this, item);
                }
            }


        });
        // Pull-to-refresh is turned off; only load-more paging is used, so onRefresh does nothing
        // beyond setting the state.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
            }

            @Override
            public void onLoadMore() {
                // STATE_MORE must be set before the request so that showSearchResult appends the
                // next page instead of clearing.
                state = STATE_MORE;
                // 加载下一页
                String text = editInput.getText().toString().trim();
                // The input is read again here, so editing the text between pages changes the
                // query for later pages.
                mActionsListener.searchKnowledge(text, mPaging.getNextPage(), mPaging.getCount());

            }
        });
    }


    @Override
    public void initData() {
        mPaging = Paging.newInstance();
        mActionsListener = new SearchResultPresenter(this);
    }

    @OnClick({R.id.txt_search, R.id.txt_cancel})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                finish();
                break;
            case R.id.txt_search:
                String text = editInput.getText().toString().trim();
                // A new search starts again from the first page and replaces the old results.
                state = STATE_NORMAL;
                mPaging = Paging.newInstance();
                mActionsListener.searchKnowledge(text, mPaging.getNextPage(), mPaging.getCount());
                break;
        }

    }

    @Override
    public void showSearchResult(ArrayList <KnowledgeListItem> content) {
        // Only load-more keeps the old rows; a new search in STATE_NORMAL clears them even when
        // the new page is empty.
        if (state != STATE_MORE) {
            lists.clear();
        }
        if (content != null && !content.isEmpty()) {
            lists.addAll(content);
            // The adapter is created once, on the first non-empty result, and after that it reads
            // the same lists.
            if (adapter == null) {
                adapter = new KnowledgeListAdapter(SearchResultListActivity.this, lists);
                xListView.setAdapter(adapter);
            }
            xListView.setPullLoadEnable(false);
        }
        // This overrides the earlier setting: load-more is offered only above five rows, so 4 rows
        // hide it and 6 rows show it.
        if (lists.size() > 5) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
