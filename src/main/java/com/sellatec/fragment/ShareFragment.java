/*
 * Shows two paged lists of shared items in one XListView: the community feed and the user's own
 * shares. Requests go out through loadData or myLoadData with a start offset and a count. Replies
 * come back to handler, which merges them into shareList or myList according to state or state_my.
 * The title text doubles as the mode switch, since refresh, load-more, resume and upload-return
 * all compare it to pick which list to reload. showingMyShares picks the list item clicks read
 * from, the popup under the title bar switches mode, and tapping an item opens OfflineAty with a
 * LearnBean built from that item.
 */
package com.sellatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ShareAdapter;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.ShareBean;
import com.sellatec.train.MainActivity;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;
import com.sellatec.train.ShareUploadAty;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareFragment extends BaseFragment { 
    private ImageView img_menu, img_upload,img_new; 
    private TextView txt_title;
    private XListView listView;  
    private ShareAdapter adapter; 
    /**
     * Both lists are handed to ShareAdapter and changed in place, so notifyDataSetChanged is
     * enough to show additions; they are cleared only on a first load with a non-empty reply.
     */
    private ArrayList<ShareBean> shareList = new ArrayList<ShareBean>(), myList = new ArrayList<ShareBean>(); 
    /**
     * Request code for the upload screen; onActivityResult matches it before reloading.
     */
    public static final int REQ_CODE = 0;
    private LinearLayout linear_tip;
    private RelativeLayout rel_bar;
    private PopupWindow mPopupWindow;
    /**
     * True while my shares are picked from the popup; only item clicks read it, while the other
     * handlers go by the title text.
     */
    private boolean showingMyShares;
    /*--上下拉刷新的标识符 --*/
  	protected int state_my =STATE_NORMAL;
     
    /**
     * Replies for both lists arrive here, told apart by msg.what, which matches the string id
     * given to RequestBaseBean in loadData or myLoadData; msg.obj is cast to ArrayList<ShareBean>.
     * The branch is chosen by state or state_my as they stand when the reply arrives, not when the
     * request went out, so a first-load reply landing after onResume has set STATE_REFRESH goes
     * through the refresh branch, which builds the adapter when none exists yet.
     */
    Handler handler = new Handler() {
		 
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case R.string.share_list:
				 ArrayList<ShareBean> list = (ArrayList<ShareBean>) msg.obj;
				 if (STATE_NORMAL == state) {//第一次进来，1001是第一次进来的标识符。
					 // A null or empty first page leaves the list and adapter as they were.
					 if (list != null && !list.isEmpty()) {
						 shareList.clear();
						 shareList.addAll(list);
						 adapter = new ShareAdapter(getActivity(), shareList);//初始化Adapter，
						 listView.setAdapter(adapter);
						 listView.setPullLoadEnable(false);
					 }
					 
					 // Load-more is enabled only when more than five items are held: six turns it
					 // on, five or fewer keep it off.
					 if(shareList.size()>5){
						 listView.setPullLoadEnable(true);  
					 }else{
						 listView.setPullLoadEnable(false);
					 }
					  
					 // adapter is still null if no non-empty page has arrived yet, so the check
					 // covers an empty first reply.
					 if (adapter != null)
						 adapter.notifyDataSetChanged();
				 } else if (STATE_REFRESH == state)  {//下拉刷新  xlistview定义了刷新接口 ，下拉刷新的时候 
					 listView.stopRefresh();//调用stoprefresh 把listview的头部变成初始状态
					 if (list != null && !list.isEmpty()) {
						 // Only the items of the page not already in the list (by equals) are
						 // prepended.
						 ArrayList<ShareBean> fresh = new ArrayList<ShareBean>(list);
						 fresh.removeAll(shareList);
						 shareList.addAll(0, fresh);
						 if (adapter == null) {//listview 的adapter如果等于空 的话,初始化adapter  在设置adapter
						 	 adapter = new ShareAdapter(getActivity(), shareList);
						 	 listView.setAdapter(adapter);
						 } else {
						 	 adapter.notifyDataSetChanged();//adapter刷新 
						 }
						 // Load-more follows the size of the returned page, not of the whole list:
						 // a page of 4 turns it off, a page of 5 or more turns it on, even if most
						 // of those items were already shown.
						 if(list.size()<5){
						 	 listView.setPullLoadEnable(false);
						 }else{
						 	 listView.setPullLoadEnable(true); 
						 } 
					 }  
				 } else if (STATE_MORE == state) { //加载更多 xlistView的接口 加载更多的时候移到底部的时候非第一次进来调用。
					 // The footer is reset before the list grows; an empty page turns load-more
					 // off until a first load or refresh enables it again.
					 listView.stopLoadMore(); 
					 if (list != null && !list.isEmpty()) {
						 shareList.addAll(list);//数据往shareList底下add
						 adapter.notifyDataSetChanged();
					 }else{
						 listView.setPullLoadEnable(false);  
					 }
				 }
				 
				 // The title is rewritten after every reply because the refresh, load-more and
				 // resume handlers read it to know which list is shown.
				 txt_title.setText("分享社区");
				 break;
				 
			case R.string.share_myShareList:
				ArrayList<ShareBean> list_my = (ArrayList<ShareBean>) msg.obj;
				// Same three branches as the community case, but driven by state_my and filling
				// myList; the single adapter field is rebound to myList here, so it points at
				// whichever list most recently had a non-empty first load.
				if (STATE_NORMAL == state_my) {//第一次进来，1001是第一次进来的标识符。
					 if (list_my != null && !list_my.isEmpty()) {
						 myList.clear();
						 myList.addAll(list_my);
						 adapter = new ShareAdapter(getActivity(), myList);//初始化Adapter，
						 listView.setAdapter(adapter);
						 listView.setPullLoadEnable(false);
					 }
					 
					 if(myList.size()>5){
						 listView.setPullLoadEnable(true);  
					 }else{
						 listView.setPullLoadEnable(false);
					 }
					  
					 if (adapter != null)
						 adapter.notifyDataSetChanged();
				 } else if (STATE_REFRESH == state_my)  {//下拉刷新  xlistview定义了刷新接口 ，下拉刷新的时候 
					 listView.stopRefresh();//调用stoprefresh 把listview的头部变成初始状态
					 if (list_my != null && !list_my.isEmpty()) {
						 ArrayList<ShareBean> fresh = new ArrayList<ShareBean>(list_my);
						 fresh.removeAll(myList);
						 myList.addAll(0, fresh);
						 if (adapter == null) {//listview 的adapter如果等于空 的话,初始化adapter  在设置adapter
						 	 adapter = new ShareAdapter(getActivity(), myList);
						 	 listView.setAdapter(adapter);
						 } else {
						 	 adapter.notifyDataSetChanged();//adapter刷新 
						 }
						 if(list_my.size()<5){
						 	 listView.setPullLoadEnable(false);
						 }else{
						 	 listView.setPullLoadEnable(true); 
						 } 
					 }  
				 } else if (STATE_MORE == state_my) { //加载更多 xlistView的接口 加载更多的时候移到底部的时候非第一次进来调用。
					 listView.stopLoadMore(); 
					 if (list_my != null && !list_my.isEmpty()) {
						 myList.addAll(list_my);//数据往myList底下add
						 adapter.notifyDataSetChanged();
					 }else{
						 listView.setPullLoadEnable(false);  
					 }
				 }
				 
				 txt_title.setText("我的分享");
				break;
			}
		};
	};

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// initView must run first, since processBiz writes to txt_title and setLisenter attaches
		// listeners to the views it finds.
		View view = inflater.inflate(R.layout.frag_share, container, false); 
		initView(view);
		processBiz();
		setLisenter();
		
		return view;
	} 
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			((MainActivity) getActivity()).mSlidingMenu.toggle();
			break; 
		case R.id.img_upload: 
			Intent intent = new Intent(getActivity(), ShareUploadAty.class);
			// onActivityResult checks REQ_CODE before reloading my shares.
			getActivity().startActivityForResult(intent, REQ_CODE);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;  
		case R.id.linear_tip:
			// Each tap builds a new popup whose two entries route back into this onClick.
			showBottoPopupWindow();
			break; 
			
		case R.id.txt_myshare: 
			// showingMyShares makes item clicks read from myList. state_my is set back to the first-load
			// branch, so the reply binds the adapter to myList.
			showingMyShares = true;
			state_my = STATE_NORMAL;
			myLoadData(0, 20);
			dismissPopup();
			txt_title.setText("我的分享");
			break;
		case R.id.txt_share: 
			showingMyShares = false;
			// Resetting state to STATE_NORMAL sends the reply through the first-load branch, which
			// refills shareList and binds a new adapter to it.
			state = STATE_NORMAL;
			loadData(0, 20);
			dismissPopup();
			txt_title.setText("分享社区");
			break; 
		default:
			break;
		}
	};
	
	@Override
	protected void initView(View view) { 
		img_new=(ImageView)view.findViewById(R.id.img_new);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listView = (XListView) view.findViewById(R.id.listView); 
		img_upload = (ImageView) view.findViewById(R.id.img_upload); 	
		linear_tip = (LinearLayout)view.findViewById(R.id.linear_tip);
		rel_bar = (RelativeLayout)view.findViewById(R.id.rel_bar);
	}
	
	@Override
	protected void processBiz() {
		txt_title.setText("分享社区");  
		
		loadData(0, 20);//初次启动请求20个数据，start==0，count==20
	}
	
	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		img_upload.setOnClickListener(this);  
		linear_tip.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				Intent intent = new Intent(getActivity(), OfflineAty.class);
				Bundle bundle = new Bundle();
				
				ShareBean bean = null;
				if(showingMyShares&&myList!=null&&!myList.isEmpty()){
					// Click positions are one ahead of list indices, so position 1 maps to index
					// 0. The list is chosen by showingMyShares, falling back to shareList.
					if (position > 0 && position <= myList.size())
						bean = myList.get(position - 1);
				}else if(shareList != null && !shareList.isEmpty()){
					if (position > 0 && position <= shareList.size())
						bean = shareList.get(position - 1);
				}
				// A position outside the chosen list, such as a header or footer row, yields no
				// bean and the click is ignored.
				if (bean == null)
					return;
				
				// Only these fields are copied from ShareBean; the "from_share" value travels with
				// them to OfflineAty under the "LearnBean" key.
				LearnBean lb = new LearnBean();
				lb.summary = bean.summary;
				lb.createtime = bean.createTime;
				lb.shareId = bean.shareId;
				lb.title = bean.title;
				lb.updatetime = bean.updateTime; 
				lb.from = "from_share";
				bundle.putSerializable("LearnBean", lb); 
				
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});
		
		/*-- 刷新接口 --*/
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Any title other than the community one refreshes my shares; refresh always
				// re-requests the first 20 items, and the handler prepends only the new ones.
				if(txt_title.getText().equals("分享社区")){
					state = STATE_REFRESH;
					loadData(0, 20,false);
				}else{
					state_my = STATE_REFRESH;
					myLoadData(0, 20,false); 
				}
			}

			@Override
			public void onLoadMore() { 
				if(txt_title.getText().equals("分享社区")){
					state = STATE_MORE;
					// The next page starts at the number of items already held: with 20 shown, the
					// request asks for 20 items starting at offset 20.
					loadData(shareList.size(), 20,false);
				}else{
					state_my = STATE_MORE;
					myLoadData(myList.size(), 20,false);
				}
				
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The reload runs whatever resultCode is, and only while my shares are shown; count is
		// myList.size(), so it re-requests as many items as are held, and the reply goes through
		// whichever branch state_my is in.
		if(requestCode == REQ_CODE){//requestCode是自己定义的
			if(txt_title.getText().equals("我的分享")){
				myLoadData(0, myList.size(),false); 
				dismissPopup();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	//分享社区
	protected void loadData(int start, int count) {
		// The public overloads pass show as true; refresh, load-more, resume and upload-return
		// reloads call the private ones with false.
		loadData(start, count, true);
	}
	
	/**
	 * Credentials come from SharedTools with empty-string defaults; start and count are sent as
	 * decimal strings, with an empty tag and a fixed osType, and the reply reaches handler under
	 * R.string.share_list.
	 */
	private void loadData(int start, int count,boolean show) { 
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", start + "");
		map.put("count", count + "");
		map.put("tag", "");
		map.put("osType", "1");
		RequestBaseBean req = new RequestBaseBean(getActivity(), R.string.share_list, map, handler, show);
		RequestDataUtils.getInatance().requestData(req);
	} 
	
	//我的分享
	protected void myLoadData(int start, int count) {
		myLoadData(start, count, true);
	}
	
	/**
	 * Same parameters as loadData, but under R.string.share_myShareList, so the reply takes the
	 * my-shares case in handler.
	 */
	private void myLoadData(int start, int count,boolean show) { 
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", start + "");
		map.put("count", count + "");
		map.put("tag", "");
		map.put("osType", "1");
		RequestBaseBean req = new RequestBaseBean(getActivity(), R.string.share_myShareList, map, handler, show);
		RequestDataUtils.getInatance().requestData(req);
	} 
	/**
	   * 在指定的锚点view的下方显示pop
	   */
	@SuppressWarnings("deprecation")
	private void showBottoPopupWindow() {
		LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
		View vPopupWindow = mLayoutInflater.inflate(R.layout.share_pop, null);
		// Focusable plus the background drawable set below let a touch outside the popup close it.
		mPopupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// The popup drops below rel_bar, shifted right by a third of the screen width less 8
		// pixels: on a 1080-pixel-wide screen that is 352.
		mPopupWindow.showAsDropDown(rel_bar, screenWidth / 3 - 8, 0);
		TextView txt_share = (TextView) vPopupWindow.findViewById(R.id.txt_share);
		TextView txt_myshare = (TextView) vPopupWindow.findViewById(R.id.txt_myshare);
		txt_share.setOnClickListener(this);
		txt_myshare.setOnClickListener(this);
	}

	/**
	 * 取消弹出框
	 */
	public void dismissPopup() {
		// The null check covers calls made before any popup has been shown.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page analytics, paired with onPageStart in onResume.
		MobclickAgent.onPageEnd("ShareFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShareFragment");
		// A stored "newversion" of "0", or none at all, hides the badge; any other value shows it.
		if (SharedTools.getString("newversion", "0").equals("0")) {
			img_new.setVisibility(View.GONE);
		} else {
			img_new.setVisibility(View.VISIBLE);
		}
		
		// Every resume quietly refreshes the shown list through the refresh branch, so coming back
		// picks up new items without clearing the list.
		if(txt_title.getText().equals("分享社区")){
			state = STATE_REFRESH;
			loadData(0, 20,false);
		}else{
			state_my = STATE_REFRESH;
			myLoadData(0, 20,false); 
		}
	}
}
