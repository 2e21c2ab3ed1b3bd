/*
 * Lists the current user's offline courses with attachment progress and supports deleting several
 * at once. onResume and matching download broadcasts call loadList, which reads the databases on a
 * worker thread and posts message 1. The handler then swaps the rows into showList and keeps edit
 * mode. The parent screen drives the checkboxes, selection and deletion through the public
 * methods. deleteSeletedDownload removes records and files off the main thread and posts 4, which
 * drops the marked rows and passes 4 on to parentHandler.
 */
package com.sellatec.train.newfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForDownloadList;
import com.sellatec.train.newbean.BeanForDownloadManagerItem;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载管理的"下载"页：列出已离线的课程及其附件下载进度，可多选删除。
 * 删除完成后向FragmentForDownload的handler发送4，退出编辑状态。
 */
public class FragmentForDownloadOK extends BaseFragment {

	/**
	 * Null when the no-argument constructor was used, and then deletion is not reported to the
	 * parent.
	 */
	private Handler parentHandler;
	private ListView listView;
	private AdapterForDownloadList adapter;
	/**
	 * One list instance is handed to the adapter and refilled in place, only inside the handler.
	 */
	private final ArrayList<BeanForDownloadManagerItem> showList = new ArrayList<BeanForDownloadManagerItem>();
	private DownloadReceiver mReceiver;

	public FragmentForDownloadOK() {
	}

	public FragmentForDownloadOK(Handler handler) {
		parentHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_download_ok, container, false);
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	protected void initView(View view) {
		listView = (ListView) view.findViewById(R.id.download_ok_listview);
		listView.setEmptyView(view.findViewById(R.id.txt_download_ok_empty));
		adapter = new AdapterForDownloadList(getActivity(), showList);
		adapter.setIfShowFinished(false);
		listView.setAdapter(adapter);
	}

	@Override
	protected void processBiz() {
		mReceiver = new DownloadReceiver();
		// Registered without export, for the download action; it is unregistered in onDestroyView.
		ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter("com.sellatec.download.receiver"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void setLisenter() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterForDownloadList.HolderView hv = (AdapterForDownloadList.HolderView) view.getTag();
				// In edit mode a tap toggles the row's checkbox instead of opening the course.
				if (hv.cb_sel.getVisibility() == View.VISIBLE) {
					hv.cb_sel.toggle();
					return;
				}
				// Read from adapter.list, which message 1 points at showList, so the position
				// matches the tapped row.
				FavouriteBean fb = adapter.list.get(position).favoriteBean;
				LearnBean lb = new LearnBean();
				lb.summary = fb.summary;
				lb.createtime = fb.createtime;
				lb.title = fb.title;
				lb.trainingId = fb.trainingid;
				lb.updatetime = fb.updatetime;
				lb.from = "from_offline";
				Intent intent = new Intent(getActivity(), OfflineAty.class);
				intent.putExtra("LearnBean", lb);
				// Picks one of nine default icons by position: position 0 gives 1 and position 8
				// gives 0.
				intent.putExtra("default_icon_id", (position + 1) % 9);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the page becomes visible, so courses downloaded elsewhere show up.
		loadList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/** 在后台线程读取离线课程和附件状态，结果经handler(1)显示 */
	private void loadList() {
		// The application context is taken on the main thread before the worker starts;
		// getActivity must not be null at this point.
		final Context ctx = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userid = SharedTools.getString("userid", "");
				ArrayList<BeanForDownloadManagerItem> items = new ArrayList<BeanForDownloadManagerItem>();
				ArrayList<FavouriteBean> courses = OfflineManager.getInstance(ctx).getDownList(userid);
				DownloadManager dm = DownloadManager.getInstance(ctx);
				if (courses != null) {
					for (FavouriteBean bean : courses) {
						BeanForDownloadManagerItem item = new BeanForDownloadManagerItem();
						item.favoriteBean = bean;
						item.extrasBeans = new ArrayList<DetailExtrasBean>();
						ArrayList<DetailExtrasBean> extras = ExtrasManager.getInstance(ctx).getDownList(bean.trainingid, userid);
						if (extras != null) {
							for (DetailExtrasBean deb : extras) {
								// Attachments without a URL are neither listed nor counted as
								// unfinished.
								if (deb.url == null || deb.url.length() == 0) {
									continue;
								}
								item.extrasBeans.add(deb);
								if (!dm.finishDownload(deb.url)) {
									item.unfinishExtraCount++;
								}
							}
						}
						// A course without attachments shows 100; otherwise updatePercent works
						// out the value from the item.
						item.percent = 100;
						if (!item.extrasBeans.isEmpty()) {
							item.updatePercent();
						}
						items.add(item);
					}
				}
				// The list travels as obj of message 1; the handler drops it if the fragment has
				// lost its activity.
				handler.obtainMessage(1, items).sendToTarget();
			}
		}).start();
	}

	public void setCheckBoxVisible() {
		if (adapter != null) {
			adapter.setCheckBoxVisible();
		}
	}

	public void setCheckBoxInvisible() {
		if (adapter != null) {
			adapter.setCheckBoxInvisible();
		}
	}

	public void clearMark() {
		if (adapter != null) {
			for (BeanForDownloadManagerItem item : adapter.list) {
				// The beans' delete flags are cleared before the adapter clears its own marks.
				item.favoriteBean.isSigntoDel = false;
			}
			adapter.clearMark();
		}
	}

	public void selectedAll() {
		if (adapter != null) {
			adapter.selectedAll();
			adapter.notifyDataSetChanged();
		}
	}

	/** 删除选中的离线课程：数据库记录和已下载的文件 */
	public void deleteSeletedDownload() {
		if (adapter == null) {
			return;
		}
		final Context ctx = getActivity().getApplicationContext();
		final ArrayList<FavouriteBean> marked = new ArrayList<FavouriteBean>();
		for (BeanForDownloadManagerItem item : adapter.list) {
			// Marks are collected before the thread starts, so later taps do not change what gets
			// deleted.
			if (item.favoriteBean.isSigntoDel) {
				marked.add(item.favoriteBean);
			}
		}
		if (marked.isEmpty()) {
			Toast.makeText(getActivity(), "请选择删除项", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userid = SharedTools.getString("userid", "");
				DownloadManager dm = DownloadManager.getInstance(ctx);
				for (FavouriteBean fb : marked) {
					OfflineManager.getInstance(ctx).deleteOffline(fb.trainingid, userid);
					ExtrasManager.getInstance(ctx).deleteExtras(fb.trainingid, userid);
					// The downloaded file list is read before deleteDownload removes the download
					// records.
					ArrayList<DetailExtrasBean> files = dm.getDownedExtrasList(fb.trainingid);
					if (files != null) {
						for (DetailExtrasBean deb : files) {
							if (deb.name != null && deb.savePath != null) {
								// Each file is savePath + "/" + name; entries missing either part
								// are skipped.
								StorageUtils.delete(new File(deb.savePath + "/" + deb.name));
							}
						}
					}
					dm.deleteDownload(fb.trainingid);
				}
				handler.sendEmptyMessage(4);
			}
		}).start();
	}

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment has lost its activity, or before the adapter
			// exists, are ignored.
			if (adapter == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Edit mode is read from the first row before the list is replaced, so a reload
				// during editing keeps the checkboxes; an empty list counts as not editing.
				boolean editing = !adapter.list.isEmpty() && adapter.list.get(0).favoriteBean.checkBoxVisible;
				showList.clear();
				showList.addAll((ArrayList<BeanForDownloadManagerItem>) msg.obj);
				adapter.list = showList;
				// The selected positions refer to the old rows, so they are cleared.
				adapter.positionSet.clear();
				if (editing) {
					adapter.setCheckBoxVisible();
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				// Marked rows are removed from the adapter without a reload, and then edit mode
				// ends.
				adapter.deleteMarkedItems();
				adapter.setCheckBoxInvisible();
				Toast.makeText(getActivity(), "已删除", Toast.LENGTH_SHORT).show();
				if (parentHandler != null) {
					parentHandler.sendEmptyMessage(4);
				}
				break;
			}
		}
	};

	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			// Only type 1, or type 6 with error_info "100", triggers a reload; other broadcasts
			// are ignored.
			if (type == 1 || (type == 6 && "100".equals(intent.getStringExtra("error_info")))) {
				loadList();
			}
		}
	}
}
