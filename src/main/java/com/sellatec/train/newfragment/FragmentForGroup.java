/*
 * Shows the user's groups in a pull-to-refresh XListView and opens group screens from it. Each
 * onResume calls processBiz, which requests the first page (offset 0, 10 items) and empties the
 * local list; pull-to-refresh repeats that first-page request, and load-more asks for 10 items
 * starting at the current list size. Each of the three sets the state field before requesting, and
 * the handler reads that state when the result message arrives to decide whether to replace or
 * append to groupList, which the adapter displays directly. Item taps pass the group id, name and
 * leader flag to the group content screen; the two buttons open the create and search screens.
 */
package com.sellatec.train.newfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForGroupContent;
import com.sellatec.train.newactivity.ActivityForGroupCreate;
import com.sellatec.train.newactivity.ActivityForGroupSearch;
import com.sellatec.train.newadapter.AdapterForGroup;
import com.sellatec.train.newbean.BeanForGroup;
import com.sellatec.train.newnet.HttpRequestHelper;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.List;

public class FragmentForGroup extends BaseFragment {
    private ImageView button_search_group;
    private Button button_create_group;
    private XListView group_listview;
    /**
     * Created on the first non-empty result and bound to groupList itself, so later changes to
     * that list only need notifyDataSetChanged.
     */
    private AdapterForGroup groupAdapter = null;
    private List<BeanForGroup> groupList = new ArrayList();
    /**
     * Handles replies for action_get_group_list, with msg.obj as a list of groups that may be null
     * or empty; other message codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == R.string.action_get_group_list) {
                ArrayList temp = (ArrayList) msg.obj;
                switch (FragmentForGroup.this.state) {
                    // Normal load empties and refills the list; load-more is enabled only when
                    // more than five groups are held. Example: 10 results give 10 > 5, so it is
                    // enabled; 3 results disable it.
                    case STATE_NORMAL:
                        if (!(FragmentForGroup.this.groupList == null || FragmentForGroup.this.groupList.isEmpty())) {
                            FragmentForGroup.this.groupList.clear();
                        }
                        if (temp != null && !temp.isEmpty()) {
                            FragmentForGroup.this.groupList.addAll(temp);
                            if (FragmentForGroup.this.groupAdapter == null) {
                                FragmentForGroup fragmentForGroup = FragmentForGroup.this;
                                fragmentForGroup.groupAdapter = new AdapterForGroup(FragmentForGroup.this.getActivity(), FragmentForGroup.this.groupList);
                                FragmentForGroup.this.group_listview.setAdapter(FragmentForGroup.this.groupAdapter);
                                FragmentForGroup.this.group_listview.setPullLoadEnable(false);
                            } else {
                                FragmentForGroup.this.groupAdapter.notifyDataSetChanged();
                            }
                        }
                        // This also runs after an empty result, so a list cleared above is shown
                        // as empty.
                        if (FragmentForGroup.this.groupAdapter != null) {
                            FragmentForGroup.this.groupAdapter.notifyDataSetChanged();
                        }
                        if (FragmentForGroup.this.groupList.size() > 5) {
                            FragmentForGroup.this.group_listview.setPullLoadEnable(true);
                            return;
                        } else {
                            FragmentForGroup.this.group_listview.setPullLoadEnable(false);
                            return;
                        }
                    // Refresh replaces the list only when results arrived; an empty or null result
                    // keeps the old items. Load-more is turned off when fewer than five came back,
                    // e.g. 4 results disable it and 10 enable it.
                    case STATE_REFRESH:
                        FragmentForGroup.this.group_listview.stopRefresh();
                        if (temp != null && !temp.isEmpty()) {
                            FragmentForGroup.this.groupList.clear();
                            FragmentForGroup.this.groupList.addAll(temp);
                            if (FragmentForGroup.this.groupAdapter == null) {
                                FragmentForGroup fragmentForGroup2 = FragmentForGroup.this;
                                fragmentForGroup2.groupAdapter = new AdapterForGroup(FragmentForGroup.this.getActivity(), FragmentForGroup.this.groupList);
                                FragmentForGroup.this.group_listview.setAdapter(FragmentForGroup.this.groupAdapter);
                            } else {
                                FragmentForGroup.this.groupAdapter.notifyDataSetChanged();
                            }
                            if (temp.size() < 5) {
                                FragmentForGroup.this.group_listview.setPullLoadEnable(false);
                                return;
                            } else {
                                FragmentForGroup.this.group_listview.setPullLoadEnable(true);
                                return;
                            }
                        }
                        return;
                    // Load-more appends the next page to the held list; an empty or null page
                    // means nothing more is available, so further loading is disabled.
                    case STATE_MORE:
                        FragmentForGroup.this.group_listview.stopLoadMore();
                        if (temp == null || temp.isEmpty()) {
                            FragmentForGroup.this.group_listview.setPullLoadEnable(false);
                            return;
                        }
                        FragmentForGroup.this.groupList.addAll(temp);
                        FragmentForGroup.this.groupAdapter.notifyDataSetChanged();
                        return;
                    default:
                        return;
                }
            }
        }
    };

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_group, container, false);
        initView(view);
        setLisenter();
        return view;
    }

    /**
     * Reloading on every resume makes the list current again after returning from the create,
     * search or group content screens.
     */
    public void onResume() {
        super.onResume();
        processBiz();
    }

    public void onClick(View v) {
        Intent i = new Intent();
        int id = v.getId();
        if (id == R.id.button_create_group) {
            i.setClass(getActivity(), ActivityForGroupCreate.class);
            startActivity(i);
        } else if (id == R.id.button_search_group) {
            i.setClass(getActivity(), ActivityForGroupSearch.class);
            startActivity(i);
        }
    }

    protected void initView(View view) {
        this.button_search_group = (ImageView) view.findViewById(R.id.button_search_group);
        this.button_create_group = (Button) view.findViewById(R.id.button_create_group);
        this.group_listview = (XListView) view.findViewById(R.id.group_listview);
    }

    /**
     * The state is set before the request so the handler treats its reply as a full reload; the
     * list is cleared and the adapter notified here so the old groups disappear until the handler
     * refills it.
     */
    protected void processBiz() {
        this.state = STATE_NORMAL;
        HttpRequestHelper.requestForGetGroupList(getActivity(), this.handler, R.string.action_get_group_list, 0, 10, true);
        List<BeanForGroup> list = this.groupList;
        if (list != null && !list.isEmpty()) {
            this.groupList.clear();
        }
        AdapterForGroup adapterForGroup = this.groupAdapter;
        if (adapterForGroup != null) {
            adapterForGroup.notifyDataSetChanged();
        }
    }

    protected void setLisenter() {
        this.group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header row, so item positions are offset by one
                BeanForGroup bfg = FragmentForGroup.this.groupList.get(i - 1);
                if (bfg != null) {
                    Intent intent = new Intent();
                    intent.putExtra("group_id", bfg.groupid);
                    intent.putExtra("group_name", bfg.groupname);
                    Log.i("FragmentForGroup", "leader is = " + bfg.isGroupLeader(SharedTools.getString("username", "")));
                    // The leader flag is computed against the username stored in SharedTools, with
                    // an empty string when none is stored.
                    intent.putExtra("is_group_leader", bfg.isGroupLeader(SharedTools.getString("username", "")));
                    intent.setClass(FragmentForGroup.this.getActivity(), ActivityForGroupContent.class);
                    FragmentForGroup.this.startActivity(intent);
                }
            }
        });
        this.group_listview.setPullRefreshEnable(true);
        this.group_listview.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                FragmentForGroup.this.state = STATE_REFRESH;
                HttpRequestHelper.requestForGetGroupList(FragmentForGroup.this.getActivity(), FragmentForGroup.this.handler, R.string.action_get_group_list, 0, 10, true);
            }

            public void onLoadMore() {
                FragmentForGroup.this.state = STATE_MORE;
                // The offset is the number of groups already held, so after a first page of 10 the
                // next request starts at item 10.
                HttpRequestHelper.requestForGetGroupList(FragmentForGroup.this.getActivity(), FragmentForGroup.this.handler, R.string.action_get_group_list, FragmentForGroup.this.groupList.size(), 10, true);
            }
        });
        this.button_create_group.setOnClickListener(this);
        this.button_search_group.setOnClickListener(this);
    }
}
