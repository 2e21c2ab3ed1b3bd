/*
 * Lists hot knowledge items in an XListView and opens the detail screen for a tapped item.
 * onCreateView binds the views. onActivityCreated then builds a HotKnowledgePresenter, wires the
 * list listeners and asks for the first page. Each page the presenter delivers arrives through
 * showHotKnowledgeListView and is appended to lists, which the adapter wraps directly. A load-more
 * gesture requests another page the same way.
 */
package com.sellatec.knowledge.hotList;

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

public class HotKnowledgeListFragment extends NewBaseFragment implements HotKnowledgeContract.UserView {

    private HotKnowledgeContract.ActionsListener mActionsListener;

    @BindView(R.id.x_list_view)
    XListView xListView;

    /**
     * Backing list shared with the adapter; pages are only ever appended, so item positions stay
     * the same between loads.
     */
    private ArrayList<KnowledgeListItem> lists = new ArrayList<>();
    private KnowledgeListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_for_hot, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initView and initData run, because initData calls it at
        // once and the load-more listener uses it.
        mActionsListener = new HotKnowledgePresenter(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the XListView header row, so item k is at position k + 1.
                KnowledgeListItem item = lists.get(position - 1);
                if (item != null) {
                    KnowledgeDetailActivity.activityShow(getActivity(), item);
                }
            }
        });

        // Only load-more is used on this list; the onRefresh callback below does nothing.
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mActionsListener.getHotKnowledgeList();
            }
        });
    }

    @Override
    protected void initData() {
        mActionsListener.getHotKnowledgeList();
    }

    /**
     * Appends a delivered page and recomputes whether load-more is offered. The adapter is created
     * on the first non-empty page over this.lists itself, so later addAll calls show up after
     * notifyDataSetChanged. Load-more stays on only while more than five items are held: a first
     * page of 10 gives size 10 and enables it, while a page of 3 leaves it off. A null or empty
     * page appends nothing and leaves the decision to the current total.
     */
    @Override
    public void showHotKnowledgeListView(ArrayList<KnowledgeListItem> lists) {
        if (lists != null && !lists.isEmpty()) {
            this.lists.addAll(lists);
            if (adapter == null) {
                adapter = new KnowledgeListAdapter(getActivity(), this.lists);
                xListView.setAdapter(adapter);
            }
            xListView.setPullLoadEnable(false);
        }

        if (this.lists.size() > 5) {
            xListView.setPullLoadEnable(true);
        } else {
            xListView.setPullLoadEnable(false);
        }

        // The adapter stays null until a non-empty page arrives, so an empty first response skips
        // the redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
