/*
 * Shows the signed-in user's downloaded trainings as a list with two tabs, one for finished
 * downloads and one for unfinished ones, and lets the user mark entries and delete them.
 * getDownloadList reads offline and extras records, counts each training's unfinished attachments
 * and picks the rows for the current tab. It sends them as a Message to the main-thread handler,
 * which copies them into currentShowList and builds or refreshes the adapter. A broadcast receiver
 * marks finished attachment URLs and updates or removes shown rows. Deletion runs on a worker
 * thread and reports back through the same handler with codes 4 and 5.
 */
package com.sellatec.train.newfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newadapter.AdapterForDownloadList;
import com.sellatec.train.newbean.BeanForDownloadManagerItem;
import com.sellatec.util.Logger;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentForDownload2 extends BaseFragment {

    private XListView listView;
    private RelativeLayout layout_download_ok_tab;
    private RelativeLayout layout_download_nok_tab;
    private ArrayList<FavouriteBean> totalList;
    private ArrayList<BeanForDownloadManagerItem> currentShowList;

    /**
     * True shows the finished tab, where every attachment is done; false shows the unfinished tab.
     */
    private boolean currentShowFinishedList = true;
    private AdapterForDownloadList adapter;
    private TextView button_delete_download;
    /**
     * Created in registerBroadcast and set back to null in onDestroyView, so onDestroy unregisters
     * only if onDestroyView has not already done so.
     */
    private DownloadProgressReceiver mReceiver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_main_download_2, container, false);
        // The receiver is registered here and unregistered in onDestroyView.
        registerBroadcast();
        initView(view);
        setLisenter();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Tab switches are ignored while in edit mode and when the tapped tab is already shown, so
        // the checkbox state is never carried across lists.
        switch (v.getId()) {
            case R.id.layout_download_sub_tab_ok:
                if (!currentShowFinishedList && !isEditStatus) {
                    currentShowFinishedList = true;
                    doQueryDownloadList(currentShowFinishedList);

                }
                break;
            case R.id.layout_download_sub_tab_nok:
                if (currentShowFinishedList && !isEditStatus) {
                    currentShowFinishedList = false;
                    doQueryDownloadList(currentShowFinishedList);

                }
                break;
            case R.id.button_delete_download:
                // The button toggles between its edit and cancel labels, and the mode is chosen by
                // comparing the current text. Entering edit mode shows the checkboxes and the
                // activity's delete bar; cancelling hides them and clears every mark.
                if (button_delete_download.getText().equals("编辑")) {
                    editClickStatus();
                    isEditStatus = true;
                    adapter.setCheckBoxVisible();
                } else if (button_delete_download.getText().equals(
                        getResources().getString(R.string.txt_cancel))) {
                    isEditStatus = false;
                    cancelClickStatus();
                    adapter.setCheckBoxInvisible();
                    adapter.clearMark();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Marks every row through the adapter and redraws; nothing happens before the first list has
     * created the adapter.
     */
    public void selectedAll() {
        if (adapter != null) {
            adapter.selectedAll();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a new thread because it does database and file work. The adapter list is walked from
     * the last index down to 0. For each item flagged isSigntoDel it removes the offline and
     * extras records for the current userid, deletes each downloaded attachment file at savePath +
     * "/" + name, and removes the download record. The rows themselves are removed later on the
     * main thread when the handler gets code 4.
     */
    public void deleteSeletedDownload() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                int delCount = 0;
                OfflineManager om = OfflineManager
                        .getInstance(getActivity());
                ExtrasManager em = ExtrasManager
                        .getInstance(getActivity());
                DownloadManager dm = DownloadManager
                        .getInstance(getActivity());

                for (int i = adapter.list.size(); i > 0; i--) {
                    BeanForDownloadManagerItem fb = adapter.list.get(i - 1);
                    if (fb.favoriteBean.isSigntoDel) {
                        delCount++;
                        om.deleteOffline(fb.favoriteBean.trainingid,
                                SharedTools.getString("userid", ""));
                        em.deleteExtras(fb.favoriteBean.trainingid, SharedTools.getString("userid", ""));
                        ArrayList<DetailExtrasBean> extralist = dm
                                .getDownedExtrasList(fb.favoriteBean.trainingid);
                        if (extralist != null) {
                            for (int k = 0; k < extralist.size(); k++) {
                                DetailExtrasBean deb = extralist.get(k);
                                // Attachments without a stored name or path have no file to remove
                                // and are skipped.
                                if (deb.name == null
                                        || deb.savePath == null) {
                                    continue;
                                }

                                StorageUtils.delete(new File(deb.savePath
                                        + "/" + deb.name));
                            }
                        }
                        dm.deleteDownload(fb.favoriteBean.trainingid);
                    }

                }
                Message msg = handler.obtainMessage();
                // Code 5 means nothing was marked, and the handler only asks the user to select
                // items. Code 4 makes the handler drop the marked rows and leave edit mode.
                if (delCount == 0) {
                    msg.what = 5;
                } else {
                    msg.what = 4;
                }
                handler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void cancelClickStatus() {
        button_delete_download.setText(getResources().getString(
                R.string.txt_edit));
        ((ActivityForMain) getActivity()).showDeleteLayout(false);
    }


    private void editClickStatus() {
        button_delete_download.setText(getResources().getString(
                R.string.txt_cancel));

        ((ActivityForMain) getActivity()).showDeleteLayout(true);
    }


    /**
     * Updates the tab highlight, then reloads synchronously on the calling thread. From onClick
     * this is the main thread, unlike processBiz.
     */
    private void doQueryDownloadList(boolean downloadType) {
        if (downloadType) {
            layout_download_ok_tab.setSelected(true);
            layout_download_nok_tab.setSelected(false);
        } else {
            layout_download_ok_tab.setSelected(false);
            layout_download_nok_tab.setSelected(true);
        }
        getDownloadList();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Reloads the list each time the fragment resumes, so downloads that changed while it was
        // hidden appear.
        processBiz();
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        layout_download_ok_tab = (RelativeLayout) view
                .findViewById(R.id.layout_download_sub_tab_ok);
        layout_download_nok_tab = (RelativeLayout) view
                .findViewById(R.id.layout_download_sub_tab_nok);
        // The finished tab starts selected to match the initial value of currentShowFinishedList.
        layout_download_ok_tab.setSelected(true);
        listView = (XListView) view.findViewById(R.id.download_manager_listview);
        button_delete_download = (TextView) view
                .findViewById(R.id.button_delete_download);
    }

    @Override
    protected void processBiz() {
        // Loads on a worker thread, and the result reaches the UI only through the handler.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                getDownloadList();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void getDownloadList() {
        // Reads the current user's downloaded trainings; a null result sends code 2, which the
        // handler has no case for, so the shown list stays as it was.
        totalList = OfflineManager.getInstance(getActivity()).getDownList(SharedTools.getString("userid", ""));
        // Rows are collected in a new list; the handler clears and refills the same shown list
        // instance on the main thread because the adapter was built around it, so
        // notifyDataSetChanged picks up the new rows.
        ArrayList<BeanForDownloadManagerItem> newList = new ArrayList<BeanForDownloadManagerItem>();
        if (totalList != null) {
            Logger.i("FragmentForDownload2", "download on getDownloadList totalList.size = " + totalList.size());
            for (FavouriteBean bean : totalList) {
                BeanForDownloadManagerItem item = new BeanForDownloadManagerItem();
                item.favoriteBean = bean;
                item.extrasBeans = ExtrasManager.getInstance(
                        getActivity()).getDownList(bean.trainingid, SharedTools.getString("userid", ""));
                Logger.i("FragmentForDownload2", "download on getDownloadList FavouriteBean = " + bean.title);
                // isDownloadFinished fills item.unfinishExtraCount, and that count alone decides
                // the tab.
                int isFinish = isDownloadFinished(item);
                Logger.i("FragmentForDownload2", "download on getDownloadList isFinish = " + isFinish);
                switch (isFinish) {
                    default:
                        // A training with no attachments has a count of 0, so it appears under the
                        // finished tab. Unfinished rows get their percent recalculated before
                        // being shown.
                        if (currentShowFinishedList && item.unfinishExtraCount == 0)
                            newList.add(item);
                        if (!currentShowFinishedList && item.unfinishExtraCount > 0) {
                            item.updatePercent();
                            newList.add(item);
                        }
                }
            }
            // Codes 3 (empty) and 1 (rows found) are handled identically, so an empty result still
            // clears the shown list.
            if (newList.isEmpty()) {
                handler.obtainMessage(3, newList).sendToTarget();
            } else
                handler.obtainMessage(1, newList).sendToTarget();
        } else {
            handler.sendEmptyMessage(2);
        }
    }


    //1，有附件；2，无附件
    private int isDownloadFinished(BeanForDownloadManagerItem bean) {
        List<DetailExtrasBean> temp = bean.extrasBeans;
        bean.unfinishExtraCount = 0;
        if (temp == null || temp.size() == 0) {
            //没有附件
            return 2;
        } else {
            //有附件
            for (DetailExtrasBean subExtras : temp) {
                Logger.i("FragmentForDownload2", "download on isDownloadFinished subExtras = " + subExtras.url);
                int status = DownloadManager.getInstance(getActivity())
                        .getStatusByUrl(subExtras.url);
                Logger.i("FragmentForDownload2", "download on isDownloadFinished subExtras status = " + status);
                if (status == 1 || status == 0 || status == 3) {
                    //有一个未下载完成都算未完成下载
                    bean.unfinishExtraCount++;
                }
            }
            return 1;
        }

    }

    /**
     * Handles one finished attachment URL on the main thread. It finds the first shown row whose
     * attachments include that URL and decrements that row's count. For example, a count of 2
     * drops to 1 and the percent is recalculated; the next finish brings it to 0. The row is then
     * set to 100, removed from the shown list and announced in a toast. Only one row changes per
     * broadcast.
     */
    private void updateDownloadProgress(String url) {

        if (url == null || url.equals("")) {
            return;
        }

        // Nothing is updated before a list has been loaded and shown.
        if (totalList == null || totalList.size() == 0 || currentShowList == null) {
            return;
        }


        boolean find = false;
        for (BeanForDownloadManagerItem bean : currentShowList) {

            if (bean.extrasBeans == null)
                continue;
            for (DetailExtrasBean extrasBean : bean.extrasBeans) {
                if (!url.equals(extrasBean.url))
                    continue;
                else {
                    find = true;
                    bean.unfinishExtraCount--;
                    if (bean.unfinishExtraCount <= 0) {
                        bean.percent = 100;
                        if (currentShowList != null && currentShowList.contains(bean)) {
                            currentShowList.remove(bean);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        showToast(bean.favoriteBean.title + "下载完成!");

                    } else
                        bean.updatePercent();
                    // Leaves the inner loop right after the match, and the find check leaves the
                    // outer loop too. So the row removed above is never iterated again.
                    break;
                }
            }
            if (find)
                break;
        }
    }


    /**
     * Long toast centred on screen, used for the download-finished message.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(),
                message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void setLisenter() {
        layout_download_ok_tab.setOnClickListener(this);
        layout_download_nok_tab.setOnClickListener(this);
        button_delete_download.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                AdapterForDownloadList.HolderView hv = (AdapterForDownloadList.HolderView) view.getTag();
                // The checkbox is toggled on every tap. Only when it is hidden, meaning the list
                // is not in edit mode, does the tap open the training offline.
                hv.cb_sel.toggle();
                if (hv.cb_sel.getVisibility() == View.GONE) {
                    Intent intent = new Intent(getActivity(),
                            OfflineAty.class);
                    Bundle bundle = new Bundle();
                    // The click position is one ahead of the index in currentShowList, so position
                    // 1 opens element 0.
                    FavouriteBean fb = currentShowList.get(position - 1).favoriteBean;
                    LearnBean lb = new LearnBean();
                    lb.summary = fb.summary;
                    lb.createtime = fb.createtime;
                    lb.title = fb.title;
                    lb.trainingId = fb.trainingid;
                    lb.updatetime = fb.updatetime;
                    lb.from = "from_offline";
                    bundle.putSerializable("LearnBean", lb);
                    intent.putExtras(bundle);
                    // Picks one of nine default icons from the position, for example position 3
                    // gives (3 + 1) % 9 = 4.
                    intent.putExtra("default_icon_id", (position + 1) % 9);
                    startActivity(intent);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.search_in_from_right,
                                    R.anim.no_anim);
                }
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Copies into the same list instance the adapter was built with instead of replacing the
     * field. Otherwise the adapter would keep showing the old rows.
     */
    @SuppressWarnings("unchecked")
    private void showNewList(Object list) {
        if (currentShowList == null)
            currentShowList = new ArrayList<BeanForDownloadManagerItem>();
        currentShowList.clear();
        currentShowList.addAll((ArrayList<BeanForDownloadManagerItem>) list);
    }

    private void registerBroadcast() {
        mReceiver = new DownloadProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellatec.download.receiver");
        getActivity().registerReceiver(mReceiver, filter);
    }

    public class DownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only type 1 (download finished) is acted on. The URL is first stored with status
                // 2 so later reloads count that attachment as done, then the shown rows are
                // updated.
                if (intent.getAction().equals("com.sellatec.download.receiver")) {
                    int type = intent.getIntExtra("type", -1);
                    switch (type) {

                        case 1://下载完成
                            String url = intent.getStringExtra("url");
                            Logger.i("FragmentForDownload2", "download on onReceive finish url = " + url);
                            DownloadManager.getInstance(getActivity()).updateStatusByUrl(url, 2);
                            updateDownloadProgress(url);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Set while checkboxes are shown; it blocks tab switches and is cleared on cancel and after a
     * deletion.
     */
    private boolean isEditStatus = false;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment,
     * normally the main thread. All worker-thread results reach views through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showNewList(msg.obj);
                    // The first non-empty or empty result creates the adapter around
                    // currentShowList and disables pull-to-load and pull-to-refresh. Later results
                    // only update the tab flag and redraw.
                    if (adapter == null) {
                        adapter = new AdapterForDownloadList(
                                getActivity(), currentShowList);
                        adapter.setIfShowFinished(currentShowFinishedList);
                        listView.setAdapter(adapter);
                        listView.setPullLoadEnable(false);
                        listView.setPullRefreshEnable(false);

                    } else {
                        adapter.setIfShowFinished(currentShowFinishedList);
                        adapter.notifyDataSetChanged();
                    }
                    break;


                case 3:
                    showNewList(msg.obj);
                    if (adapter == null) {
                        adapter = new AdapterForDownloadList(
                                getActivity(), currentShowList);
                        adapter.setIfShowFinished(currentShowFinishedList);
                        listView.setAdapter(adapter);
                        listView.setPullLoadEnable(false);
                        listView.setPullRefreshEnable(false);

                    } else {
                        adapter.setIfShowFinished(currentShowFinishedList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    // Reached only after deleteSeletedDownload has removed marked data, and the
                    // adapter must exist by then because deletion works on its list. The marked
                    // rows are dropped from it, then edit mode is left as on cancel.
                    adapter.deleteMarkedItems();
                    Toast.makeText(getActivity(), "已删除", Toast.LENGTH_SHORT)
                            .show();
                    isEditStatus = false;
                    cancelClickStatus();
                    adapter.setCheckBoxInvisible();
                    adapter.clearMark();
                    break;
                case 5:
                    Toast.makeText(getActivity(), "请选择删除项", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

}
