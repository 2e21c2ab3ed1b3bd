package com.sellatec.knowledge.favoriteList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellatec.knowledge.KnowledgeListAdapter;
import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.knowledge.detail.KnowledgeDetailActivity;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;

/**
 * Shows the favorite knowledge items, adding each page the presenter returns to the end of lists.
 */
public class FavoriteKnowledgeListFragment extends NewBaseFragment implements FavoriteKnowledgeContract.UserView {

    @BindView(R.id.x_list_view)
    XListView xListView;

    private KnowledgeListAdapter adapter;

    private ArrayList<KnowledgeListItem> lists = new ArrayList<>();

    private FavoriteKnowledgeContract.ActionsListener mActionsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge_for_favorite, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created before initView, which uses mActionsListener. The first page loads
        // from onResume.
        mActionsListener = new FavoriteKnowledgePresenter(this);
        initView();
    }

    @Override
    protected void initView() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the XListView header row, so item k is at position k + 1.
                KnowledgeListItem item = lists.get(position - 1);
                if (item != null) {
                    KnowledgeDetailActivity.activityShow(getActivity(), item);
                }
            }
        });
        // Only loading more pages is offered here, so onRefresh is left empty.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                state = STATE_NORMAL;
                mActionsListener.getFavoriteKnowledgeList();
            }
        });
    }

    @Override
    protected void initData() {
        mActionsListener.getFavoriteKnowledgeList();
    }

    @Override
    public void showFavoriteKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // Every reloaded first page replaces the rows held so far, until load-more asks for the next.
        if (state == STATE_REFRESH) {
            lists.clear();
        }
        // A null or empty page changes neither lists nor the adapter. The adapter over lists is
        // built with the first page that has items.
        if (lastNewKnowledgeList != null && !lastNewKnowledgeList.isEmpty()) {
            lists.addAll(lastNewKnowledgeList);
            if (adapter == null) {
                adapter = new KnowledgeListAdapter(getActivity(), lists);
                xListView.setAdapter(adapter);
            }
            xListView.setPullLoadEnable(false);
        }
        // Load-more is enabled only when more than 5 items have built up: 5 items leaves it off, 6
        // turns it on.
        if (lists.size() > 5) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so an item just favourited shows up.
        mActionsListener = new FavoriteKnowledgePresenter(this);
        state = STATE_REFRESH;
        initData();
    }
}
