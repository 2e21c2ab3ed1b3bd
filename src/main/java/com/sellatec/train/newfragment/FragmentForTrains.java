/*
 * Shows the main training tab: a banner of featured courses, a grid of course channels and a paged
 * course list. onCreateView builds the views, sends the banner, channel, list, new-message-count
 * and sign-in-state requests, then attaches listeners. Every response comes back to the one
 * Handler, which switches on the string resource id each request was built with. The shared field
 * state decides whether a list response replaces the rows, refreshes them or appends to them.
 * loadDataByTime and sortFiled pick the endpoint and sort order that every later list load reuses.
 */
package com.sellatec.train.newfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.CourseFilterBean;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;
import com.sellatec.train.newactivity.ActivityForAllTrainChannel;
import com.sellatec.train.newactivity.ActivityForMessage;
import com.sellatec.train.newactivity.ActivityForTrainsList;
import com.sellatec.train.newadapter.AdapterForChannelGridView;
import com.sellatec.train.newbean.BeanForEssence;
import com.sellatec.train.newbean.BeanForTransferSubChannelsList;
import com.sellatec.train.newview.DialogForTrainFilter;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.Constant;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.Tools;
import com.sellatec.view.MyCircleDialog;
import com.sellatec.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.GlideImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * lists is the one backing list given to every ProductAdapter it creates, so its rows outlive
 * adapter swaps and are what onActivityResult and the click handlers index into.
 */
public class FragmentForTrains extends BaseFragment {
    private RelativeLayout button_message;
    private ImageView button_search_train, button_goto_woyunying;
    private TextView trains_list_sorts_button;
    private TextView trains_group_by_time, trains_group_by_hot;
    private MyGridView train_classes_gridview;
    private String trainingtypeid = "1";
    private ArrayList<DataBean> lists = new ArrayList<DataBean>();
    private XListView trainListView = null;
    private ProductAdapter adapter;
    private AdapterForChannelGridView adapterFCG = null;
    private ArrayList<CourseFilterBean> courseTypeListTemp;
    private List<BeanForChannel> channelsList = new ArrayList<BeanForChannel>();
    private ArrayList<CourseFilterBean> courseTypeList = new ArrayList<CourseFilterBean>();
    /**
     * Holds seven icons, one for each of the first seven channels; initChannelsList stops at seven
     * so channelIcons[i] stays in range.
     */
    private int[] channelIcons = { R.drawable.icon_train_type_1,
            R.drawable.icon_train_type_2, R.drawable.icon_train_type_3,
            R.drawable.icon_train_type_4, R.drawable.icon_train_type_5,
            R.drawable.icon_train_type_6, R.drawable.icon_train_type_7 };
    private ArrayList<BeanForEssence> essences = null;
    private Banner train_essence_show_banner = null;
    private String sortFiled = null;
    private List<String> essenceUrls = new ArrayList<String>();
    private ImageView icon_new_message;
    MyCircleDialog dialog;

    @Override
    public void onClick(View v) {
        // Each case either opens another screen with the right-slide animation or changes the
        // list's sort and reloads it.
        switch (v.getId()) {
            case R.id.button_message:
                startActivity(new Intent(getActivity(), ActivityForMessage.class));
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                break;
            case R.id.button_search_train:
                Intent intent = new Intent(getActivity(), SearchAty.class);
                intent.putExtra("from", "from_mainSearch");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.search_in_from_right,
                        R.anim.no_anim);
                break;
            case R.id.button_goto_woyunying:
                // Starts another installed app by its package name through Tools instead of
                // opening a screen in this app.
                Tools.gotoOtherAPPByPackageName(getActivity(), "cn.com.ultrapower.zcwg.wo");
                break;
            case R.id.trains_list_sorts_button:
                // The dialog gets this fragment's handler, which its choice returns through, and
                // Constant.filter_mainpage preselects the last choice, so reopening it shows the
                // current sort.
                DialogForTrainFilter filterDialog = new DialogForTrainFilter(
                        getActivity(), R.style.filter_dialog, handler);
                filterDialog.setInitSelectes(Constant.filter_mainpage);
                Window window = filterDialog.getWindow();
                window.setGravity(Gravity.RIGHT);
                window.setWindowAnimations(R.style.dialog_anim);
                filterDialog.show();
                break;
            case R.id.trains_group_by_time:
                // STATE_NORMAL makes the response replace the list instead of appending to it.
                state = STATE_NORMAL;
                // Sets the endpoint flag before loadData, which reads it to choose
                // training_list_product; the hot tab sets it false for training_list_hot. Both
                // tabs keep the current sortFiled and load 10 rows from offset 0.
                loadDataByTime = true;
                trains_group_by_time
                        .setTextColor(getResources().getColor(R.color.green));
                trains_group_by_hot.setTextColor(getResources().getColor(
                        R.color.black));
                loadData(trainingtypeid, 0, 10, sortFiled);
                break;
            case R.id.trains_group_by_hot:
                state = STATE_NORMAL;
                loadDataByTime = false;
                trains_group_by_hot
                        .setTextColor(getResources().getColor(R.color.green));
                trains_group_by_time.setTextColor(getResources().getColor(
                        R.color.black));
                loadData(trainingtypeid, 0, 10, sortFiled);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The filter header is inflated as its own layout, and its three controls are looked up
        // here before initView. setLisenter later attaches listeners to them, so it must run after
        // these lookups and after initView.
        View view = inflater.inflate(R.layout.fragment_for_main_train,
                container, false);
        RelativeLayout trainsListFilterLayout = (RelativeLayout) inflater
                .inflate(R.layout.list_head_view_for_train, container, false);
        trains_list_sorts_button = (TextView) trainsListFilterLayout
                .findViewById(R.id.trains_list_sorts_button);
        trains_group_by_time = (TextView) trainsListFilterLayout
                .findViewById(R.id.trains_group_by_time);
        trains_group_by_hot = (TextView) trainsListFilterLayout
                .findViewById(R.id.trains_group_by_hot);
        initView(view, trainsListFilterLayout);
        // Requests are asynchronous, so their responses reach the handler only after this method
        // has returned the view and setLisenter has run.
        processBiz();
        setLisenter();
        return view;
    }

    public void onResume() {
        super.onResume();
        // Autoplay starts here and stops in onStop, so the banner cycles only while the fragment
        // is visible; the page start and page end analytics events pair the same way.
        train_essence_show_banner.startAutoPlay();
        MobclickAgent.onPageStart("MainActivity.Train");
    }

    ;

    public void onStop() {
        super.onStop();
        train_essence_show_banner.stopAutoPlay();
        MobclickAgent.onPageEnd("MainActivity.Train");
    }

    ;

    @Override
    protected void initView(View view) {
    }

    ;

    protected void initView(View rootView,
                            RelativeLayout trainsListFilterLayout) {
        // Wraps the filter header in a plain RelativeLayout and adds it as a header that cannot be
        // selected, so it scrolls with the rows and its clicks never reach the list item listener.
        RelativeLayout headLayout = new RelativeLayout(getActivity());
        headLayout.addView(trainsListFilterLayout);
        button_message = (RelativeLayout) rootView
                .findViewById(R.id.button_message);
        button_search_train = (ImageView) rootView
                .findViewById(R.id.button_search_train);
        icon_new_message = (ImageView) rootView
                .findViewById(R.id.icon_new_message);
        trainListView = (XListView) rootView
                .findViewById(R.id.listview_for_train_list);
        trainListView.addHeaderView(headLayout, null, false);
        Log.i("FragmentForTrains", "blue_cloud on initView headLayout.height = "
                + headLayout.getHeight());
        // The adapter is created only once. If the view is rebuilt, the existing adapter and its
        // rows in lists are put back on the new list view.
        if (adapter == null) {
            adapter = new ProductAdapter(getActivity(), lists);
            trainListView.setAdapter(adapter);
        }
        // Load-more stays off until a normal list response shows more than five rows.
        trainListView.setPullLoadEnable(false);
        button_goto_woyunying = (ImageView) rootView
                .findViewById(R.id.button_goto_woyunying);
        initHeadView(trainsListFilterLayout);
    }

    protected void initHeadView(View headView) {
        train_classes_gridview = (MyGridView) headView
                .findViewById(R.id.train_classes_gridview);
        train_essence_show_banner = (Banner) headView
                .findViewById(R.id.train_essence_show_banner);
        train_essence_show_banner.setBannerStyle(4);
        train_essence_show_banner.setImageLoader(new GlideImageLoader());
        train_essence_show_banner.isAutoPlay(true);
        // Each slide stays 1500 ms before autoplay moves on.
        train_essence_show_banner.setDelayTime(1500);
        train_essence_show_banner.setIndicatorGravity(6);
        train_essence_show_banner.setOnBannerClickListener(new OnBannerClickListener() {
            // 条目点击事件监听
            @Override
            public void OnBannerClick(int position) {
                // Subtracts one from the position, treating banner positions as starting at 1;
                // essenceUrls was filled in the same order as essences, so the result indexes the
                // bean for the clicked image.
                BeanForEssence bfe = essences.get(position - 1);
                Intent essenceIntent = new Intent(getActivity(),
                        CourseDetailAty.class);
                Bundle essenceBundle = new Bundle();
                // Copies only the fields the detail screen reads into a LearnBean, marked
                // from_data, the same way the list item click does.
                LearnBean essenceBean = new LearnBean();
                essenceBean.summary = bfe.summary;
                essenceBean.createtime = bfe.createtime;
                essenceBean.title = bfe.title;
                essenceBean.trainingId = bfe.trainingid;
                essenceBean.updatetime = bfe.updatetime;
                essenceBean.from = "from_data";
                essenceBundle.putSerializable("LearnBean", essenceBean);
                essenceIntent.putExtras(essenceBundle);
                // Position 1 gives icon index 2 and position 8 gives 0, so the values cycle
                // through 0..8.
                essenceIntent.putExtra("default_icon_id", (position + 1) % 9);
                // requestType makes the detail screen's result come back through onActivityResult,
                // which updates the read and praise state of the matching row.
                startActivityForResult(essenceIntent, requestType);
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
            }
        });
    }

    ;

    protected void processBiz() {
        getEssence();
        getChannels();
        // Must be set before this first load so its response is applied as a replacement; this
        // load asks for 20 rows and shows the progress bar.
        state = STATE_NORMAL;
        loadData(trainingtypeid, 0, 20, sortFiled);
        getNewsCount();
        needSignIn();
    }

    @Override
    protected void setLisenter() {
        trainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.i("FragmentForTrains", "j.smith on trainList onItemClick position = "
                        + position);
                Intent intent = new Intent(getActivity(), CourseDetailAty.class);
                Bundle bundle = new Bundle();
                // The code treats positions 0 and 1 as the two header rows, so list row n sits at
                // position n + 2. Position 2 maps to lists[0], and anything lower shows a "course
                // does not exist" toast.
                if (position - 2 < 0) {
                    Toast.makeText(getActivity(),
                            "课程不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                DataBean d = lists.get(position - 2);
                LearnBean lb = new LearnBean();
                lb.summary = d.summary;
                lb.createtime = d.createtime;
                lb.title = d.title;
                lb.trainingId = d.trainingid;
                lb.updatetime = d.updatetime;
                lb.from = "from_data";
                Log.i("PushTools", "j.smith message = " + lb.summary);
                Log.i("PushTools", "j.smith lb.createtime = " + lb.createtime);
                Log.i("PushTools", "j.smith createtime = " + lb.createtime);
                Log.i("PushTools", "j.smith title = " + lb.title);
                Log.i("PushTools", "j.smith trainingId = " + lb.trainingId);
                Log.i("PushTools", "j.smith updatetime = " + lb.updatetime);
                bundle.putSerializable("LearnBean", lb);
                intent.putExtras(bundle);
                // Gives the row's own fallback icon index in 0..8: position 2 gives 1, and
                // position 10 gives 0.
                intent.putExtra("default_icon_id", (position - 1) % 9);
                startActivityForResult(intent, requestType);
                getActivity().overridePendingTransition(R.anim.search_in_from_right,
                        R.anim.no_anim);
            }
        });
        trainListView.setPullRefreshEnable(true);
        trainListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
                // Refresh reloads 20 rows from offset 0 without the progress bar; its response
                // replaces the rows only when it is not empty.
                loadData(trainingtypeid, 0, 20, false, sortFiled);
            }

            @Override
            public void onLoadMore() {
                state = STATE_MORE;
                // The offset is the number of rows already loaded, so with 20 rows shown the
                // request sends start=20 and count=20 and the response is appended.
                loadData(trainingtypeid, lists.size(), 20, false, sortFiled);
            }
        });
        button_message.setOnClickListener(this);
        button_search_train.setOnClickListener(this);
        train_classes_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.i("FragmentForTrains", "j.smith on channels' grideview itemclick position = "
                                + position);
                        // the last cell is the "more" entry
                        if (position == channelsList.size() - 1) {
                            Intent i0 = new Intent();
                            BeanForTransferSubChannelsList t0 = new BeanForTransferSubChannelsList();
                            t0.subChannels = courseTypeList;
                            i0.setClass(getActivity(),
                                    ActivityForAllTrainChannel.class);
                            Bundle b0 = new Bundle();
                            b0.putSerializable("channels", t0);
                            i0.putExtras(b0);
                            startActivity(i0);
                        } else if (position < channelsList.size() - 1) {
                            // A normal cell opens that channel's list, preselected on its first
                            // child type; this reads sons.get(0), so each shown channel is
                            // expected to have at least one son.
                            BeanForChannel bfc = channelsList.get(position);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    ActivityForTrainsList.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("channel", bfc.bean);
                            intent.putExtras(bundle);
                            intent.putExtra("current_channal_name",
                                    bfc.bean.sons.get(0).name);
                            intent.putExtra("current_training_id",
                                    bfc.bean.sons.get(0).trainingTypeId);
                            startActivity(intent);
                        }
                    }
                });
        button_goto_woyunying.setOnClickListener(this);
        // 筛选按钮
        trains_list_sorts_button.setOnClickListener(this);
        // 按照最新排序
        trains_group_by_time.setOnClickListener(this);
        // 按照最热排序
        trains_group_by_hot.setOnClickListener(this);
    }

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carries the training id and praise count to apply; a cancelled
        // return changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            String trainId = data.getStringExtra("trainingid");
            int dianzan_count = data.getIntExtra("dianzan_count", 0);
            Log.i("FragmentForTrains", "j.smith on onActivityResult trainId = " + trainId);
            Log.i("FragmentForTrains", "j.smith on onActivityResult dianzan_count = "
                    + dianzan_count);
            if (trainId != null && !trainId.equals("")) {
                // Every row whose trainingid matches is marked read. A positive dianzan_count adds
                // exactly one to praiseCnt whatever its size, and the adapter is notified for each
                // matching row.
                for (DataBean bean : lists) {
                    if (bean.trainingid.equals(trainId)) {
                        bean.isRead = true;
                        if (dianzan_count > 0) {
                            bean.praiseCnt++;
                            Log.i("FragmentForTrains", "j.smith on onActivityResult bean.praiseCnt = "
                                    + bean.praiseCnt);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    protected void loadData(String trainingtypeid, int start, int count, String sortField) {
        // The four-argument form always shows the progress bar; refresh and load-more call the
        // five-argument form with false.
        loadData(trainingtypeid, start, count, true, sortField);
    }

    ;

    protected void loadData(String trainingtypeid, int start, int count,
                            boolean isShowParogressBar, String sortField) {
        Log.i("FragmentForTrains", "j.smith on loadData");
        HashMap<String, String> map = new HashMap<String, String>();
        // Each request sends the stored username and ticket, with empty strings when none are
        // stored.
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("start", start + "");
        map.put("count", count + "");
        map.put("osType", "1");
        // The key is left out entirely when no sort has been chosen, instead of being sent empty.
        if (sortField != null) {
            map.put("sortField", sortField);
        }

        RequestBaseBean rbb = null;
        // loadDataByTime, set by the two sort tabs, picks between the newest and hottest list
        // endpoints; both responses are handled by the same case in the handler.
        if (loadDataByTime) {
            rbb = new RequestBaseBean(getActivity(),
                    R.string.training_list_product, map, handler,
                    isShowParogressBar);
        } else {
            rbb = new RequestBaseBean(getActivity(), R.string.training_list_hot,
                    map, handler, isShowParogressBar);
        }

        RequestDataUtils.getInatance().requestData(rbb);
    }

    private void getChannels() {
        Log.i("FragmentForTrains", "j.smith on getChannels");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("osType", "1");

        // Built without the progress bar flag; its response fills courseTypeList and the channel
        // grid.
        RequestBaseBean rbb = new RequestBaseBean(getActivity(),
                R.string.trainingType_list, map, handler);

        RequestDataUtils.getInatance().requestData(rbb);
    }

    private void getEssence() {
        Log.i("FragmentForTrains", "j.smith on getEssence");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("osType", "1");

        // Its response is the list of featured courses whose icon URLs feed the banner.
        RequestBaseBean rbb = new RequestBaseBean(getActivity(),
                R.string.training_top_list, map, handler);

        RequestDataUtils.getInatance().requestData(rbb);
    }

    @SuppressLint("SimpleDateFormat")
    private void getNewsCount() {
        Log.i("FragmentForTrains", "j.smith on getEssence");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        // Sends the current device time in the default time zone as the moment to count new
        // messages against; the response only decides whether the new-message dot shows.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        map.put("time", format.format(new Date()));
        map.put("osType", "1");

        RequestBaseBean rbb = new RequestBaseBean(getActivity(),
                R.string.training_news_counts, map, handler, true);

        RequestDataUtils.getInatance().requestData(rbb);
    }

    private void needSignIn() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("os", "2");
        map.put("osType", "1");
        // Sends only today's date, with no progress bar; the handler shows the sign-in dialog when
        // the answer is the string "false".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        map.put("date", format.format(new Date()));
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        RequestBaseBean rbb = new RequestBaseBean(getActivity(),
                R.string.cmd_jifen_getsignstate, map, handler, false);
        RequestDataUtils.getInatance().requestData(rbb);
    }

    /**
     * Runs on the thread whose Looper it was created on. The cases match the string resource ids
     * that the request methods pass to RequestBaseBean, plus 1020 from the filter dialog.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.cmd_jifen_getsignstate:
                    String need = (String) msg.obj;
                    // A null or empty answer and any value other than "false" leave the screen
                    // alone.
                    if (need != null && !need.equals("")) {
                        if (need.equals("false")) {
                            new MyCircleDialog(getActivity()).show();
                        }
                    }
                    break;
                case R.string.trainingType_list:
                    courseTypeListTemp = (ArrayList<CourseFilterBean>) msg.obj;
                    if (courseTypeListTemp != null) {
                        // Flattens one level: only the sons of each top-level filter bean become
                        // channels, and top-level beans with null sons are skipped.
                        courseTypeList.clear();
                        for (int i = 0; i < courseTypeListTemp.size(); i++) {
                            CourseFilterBean temp = courseTypeListTemp.get(i);
                            if (temp != null && temp.sons != null) {
                                courseTypeList.addAll(temp.sons);
                            }
                        }
                        Log.i("FragmentForTrains", "kmiller on handler courseTypeList size = "
                                + courseTypeList.size());
                        initChannelsList();
                        // The grid adapter holds channelsList itself, which initChannelsList
                        // refills in place, so after the first response a notify is enough.
                        if (adapterFCG == null) {
                            adapterFCG = new AdapterForChannelGridView(
                                    getActivity(), channelsList);
                            train_classes_gridview.setAdapter(adapterFCG);
                            adapterFCG.notifyDataSetChanged();
                        } else {
                            adapterFCG.notifyDataSetChanged();
                        }
                    } else {
                        Log.i("FragmentForTrains",
                                "kmiller on handler courseTypeList = null");
                    }
                    break;
                case R.string.training_top_list:
                    essences = (ArrayList<BeanForEssence>) msg.obj;
                    if (essences == null) {
                        Log.i("FragmentForTrains",
                                "kmiller on handler essences = null");
                        return;
                    }
                    Log.i("FragmentForTrains",
                            "kmiller on handler essences.size = "
                                    + essences.size());
                    // URLs are added in the same order as essences, which keeps the banner's click
                    // position mapped to the right bean.
                    essenceUrls.clear();
                    for (int i = 0; i < essences.size(); i++) {
                        essenceUrls.add(essences.get(i).iconUrl);
                    }
                    train_essence_show_banner.setImages(essenceUrls);
                    train_essence_show_banner.start();
                    break;
                case R.string.training_list_hot:
                case R.string.training_list_product:
                    ArrayList<DataBean> products = (ArrayList<DataBean>) msg.obj;
                    // state is read when the list response arrives, not when the request was sent.
                    // It holds STATE_NORMAL for a normal load, STATE_REFRESH for a pull refresh and
                    // STATE_MORE for load more, so the latest assignment decides how a response is
                    // applied.
                    switch (state) {
                        case STATE_NORMAL:
                            // Normal loads (the first one, a tab tap or a filter choice) always
                            // start at offset 0, so every normal response replaces the old rows.
                            if (lists != null && !lists.isEmpty())
                                lists.clear();
                            Log.i("FragmentForTrains",
                                    "j.smith on STATE_NORMAL lists.size = "
                                            + lists.size());
                            if (products != null && !products.isEmpty()) {
                                lists.addAll(products);
                                adapter = new ProductAdapter(getActivity(),
                                        lists);
                                trainListView.setAdapter(adapter);
                                trainListView.setPullLoadEnable(false);
                            }
                            // Load-more is enabled only with more than five rows: 10 rows enable
                            // it and 3 disable it. This also runs when the response is empty,
                            // leaving lists cleared and load-more off.
                            if (lists.size() > 5) {
                                trainListView.setPullLoadEnable(true);
                            } else {
                                trainListView.setPullLoadEnable(false);
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            break;
                        case STATE_REFRESH:
                            // The refresh spinner stops whatever came back, but an empty or null
                            // response keeps the old rows. Five or more new rows keep load-more
                            // on.
                            trainListView.stopRefresh();
                            if (products != null && !products.isEmpty()) {
                                lists.clear();
                                lists.addAll(products);
                                if (adapter == null) {
                                    adapter = new ProductAdapter(getActivity(),
                                            lists);
                                    trainListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                if (products.size() < 5) {
                                    trainListView.setPullLoadEnable(false);
                                } else {
                                    trainListView.setPullLoadEnable(true);
                                }
                            }
                            break;
                        case STATE_MORE:
                            // An empty page is taken as the end of the data, so load-more is
                            // switched off until a normal load or refresh turns it on again.
                            trainListView.stopLoadMore();
                            if (products != null && !products.isEmpty()) {
                                lists.addAll(products);
                                adapter.notifyDataSetChanged();
                            } else {
                                trainListView.setPullLoadEnable(false);
                            }
                            break;
                    }
                    break;
                case R.string.training_news_counts:
                    // The response is a JSON string; a missing count reads as 0 with fastjson's
                    // getIntValue and hides the dot like a real zero.
                    JSONObject json = (JSONObject) JSON.parse((String) msg.obj);
                    if (json == null) {
                        break;
                    }
                    int countNewsMessage = json.getIntValue("count");
                    if (0 == countNewsMessage) {
                        icon_new_message.setVisibility(View.GONE);
                    } else {
                        icon_new_message.setVisibility(View.VISIBLE);
                    }
                    break;
                // sort field chosen in the filter dialog
                case 1020:
                    sortFiled = (String) msg.obj;
                    // Stored in Constant so the next filter dialog preselects it. A null choice is
                    // stored too but triggers no reload.
                    Constant.filter_mainpage = sortFiled;
                    if (sortFiled != null) {
                        state = STATE_NORMAL;
                        loadData(trainingtypeid, 0, 10, sortFiled);
                    }
                    break;

                default:
                    break;
            }
        }

        ;

        // Rebuilds channelsList in place from the first seven course types, each with the icon at
        // the same index. It always appends one "more" entry with a null bean, so an empty
        // courseTypeList still yields a grid with just "more".
        private void initChannelsList() {
            channelsList.clear();
            for (int i = 0; i < courseTypeList.size() && i < 7; i++) {
                BeanForChannel bfc = new BeanForChannel();
                bfc.bean = courseTypeList.get(i);
                bfc.icon = channelIcons[i];
                bfc.isMore = false;
                channelsList.add(bfc);
            }
            BeanForChannel more = new BeanForChannel();
            more.bean = null;
            more.icon = 0;
            more.isMore = true;
            channelsList.add(more);
            Log.i("FragmentForTrains", "kmiller on handler channelsList size = "
                    + channelsList.size());
        }
    };

    /**
     * Distinct values for the shared state field, which is read when a list response arrives; the
     * most recent assignment decides how that response is applied.
     */
    private static final int STATE_NORMAL = 1001;
    private static final int STATE_REFRESH = 1002;
    private static final int STATE_MORE = 1003;
    /**
     * true selects the newest-first endpoint and false the hottest; only the two sort tabs change
     * it.
     */
    private boolean loadDataByTime = true;
    /**
     * The request code used when opening course detail from the banner or the list.
     */
    private int requestType = 10010;

    /**
     * One grid cell: a course type with its icon, or the trailing "more" entry, which has isMore
     * true, a null bean and icon 0.
     */
    public static class BeanForChannel {
        public CourseFilterBean bean;
        public int icon;
        public boolean isMore;
    }
}
