/*
 * Runs a customer-service chat screen. Messages saved locally through MsgManager are listed, and
 * typed messages are appended, posted to the server and saved. After the first commit reply, the
 * handler posts message 1000 after delayTime ms. That message calls getReplay with the current
 * time, and each reply response schedules the next poll, so polling repeats for as long as replies
 * keep arriving. A ServiceBean with flag true is shown as a service message, and one with flag
 * false as the user's own. list, dbList and the adapter are shared by the click handler, the
 * database runnable and the handler.
 */
package com.sellatec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ServiceAdapter;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.ServiceBean;
import com.sellatec.db.MsgManager;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ServiceFragment extends BaseFragment {
	private ImageView img_menu,img_new;
	private TextView txt_title;
	private EditText edit_text;
	private Button btn_send;
	private ServiceAdapter adapter;
	private ListView listview;
	private ArrayList<ServiceBean> list = new ArrayList<ServiceBean>();
	private ArrayList<ServiceBean> replyList = null;
	/**
	 * Database snapshot for the current user, reloaded after each send. It stays null until the
	 * first send, so isInDB returns false before then.
	 */
	private ArrayList<ServiceBean> dbList = null;
	/**
	 * Timestamp in yyyy-MM-dd HH:mm:ss given to new list entries.
	 */
	private String sendTime;
	/**
	 * Set by the first commit reply, so later commits do not start a second poll loop.
	 */
	private boolean flagRequest;
	/**
	 * Poll interval in milliseconds.
	 */
	private int delayTime = 5000;

	/**
	 * Matches on both userId and issueId, and returns false while dbList is null or empty.
	 */
	private boolean isInDB(ServiceBean bean) {
		if(dbList != null && dbList.size() > 0){
			for(int i = 0 ; i < dbList.size() ; i++){
				ServiceBean b = dbList.get(i);
				if(b.userId.equals(bean.userId) && b.issueId.equals(bean.issueId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Scans the whole list without stopping early and reports whether any entry has this issueId;
	 * entries whose issueId is null never match.
	 */
	private boolean isAdded(String issueId) {
		boolean flag = false;
		if(list != null){
			for(int i=0; i<list.size() ; i++){
				ServiceBean serviceBean = list.get(i);
				if(serviceBean.issueId != null && serviceBean.issueId .equals(issueId)){
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_service, container, false);
			initView(view);
			processBiz();
			setLisenter();
			return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_menu:
				hideInputSoftBoard(edit_text);
				((MainActivity) getActivity()).mSlidingMenu.toggle();
				break;
			case R.id.btn_snd: {
				// Input is trimmed, so whitespace-only text counts as empty and shows the toast.
				String text = edit_text.getEditableText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(this.getActivity(), "输入内容为空",
							Toast.LENGTH_LONG).show();
				} else {
					edit_text.setText("");
					// The server request goes out before the local entry is added; its reply is
					// handled in the handler's service_commit case.
					pushData(text);
					sendTime = getCurrentTimeString();
					final ServiceBean userdata = new ServiceBean();
					userdata.userId = SharedTools.getString("userid", "-1");
					userdata.issueId = "-1";
					// flag false marks the entry as the user's own message, and isSended stays
					// unset until the commit reply.
					userdata.flag=false;
					userdata.content = text;
					userdata.createTime = sendTime;
					list.add(userdata);
					adapter.notifyDataSetChanged();
					hideInputSoftBoard(edit_text);
					// Saves the message and reloads dbList so that later reply checks see it.
					new Thread(new Runnable() {
						public void run() {
							MsgManager msgManager = MsgManager.getInstance(getActivity());
							msgManager.insertMsg(userdata);
							dbList = msgManager.getMsgList(SharedTools.getString("userid", "-1"));
						}
					}).run();
				}
				break;
			}
			default:
				break;
		}
	}


	@Override
	protected void initView(View view) {
		img_new=(ImageView) view.findViewById(R.id.img_new);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		edit_text = (EditText) view.findViewById(R.id.edit_text);
		btn_send = (Button) view.findViewById(R.id.btn_snd);
		listview = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void processBiz() {
		// Replaces the initial empty list with the saved history for the stored userid (default
		// "-1"). The adapter is built on this list, so later list.add calls appear after a notify.
		list = MsgManager.getInstance(getActivity()).getMsgList(SharedTools.getString("userid", "-1"));
		txt_title.setText(getResources().getString(R.string.service));
		adapter = new ServiceAdapter(getActivity(), list);
		sendTime = getCurrentTimeString();
		ServiceBean bean = new ServiceBean();
		bean.flag=true;
		bean.content="有问题或建议,欢迎找我哦!";
		bean.createTime=sendTime;

		// The greeting is added only when there is no history, and it is never written to the
		// database.
		if (list.size()<=0) {
			list.add(bean);
		}

		listview.setAdapter(adapter);
		// The list is never empty here because of the greeting, so the scroll target is at least
		// 0.
		listview.smoothScrollToPosition(list.size()-1);
	}
	
	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	private void pushData(String text) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket",""));
		map.put("content", text);
		map.put("osType", "1");
		RequestBaseBean rb = new RequestBaseBean(getActivity(), R.string.service_commit, map, handler, false);
		RequestDataUtils.getInatance().requestData(rb);
	}

	/**
	 * Returns without a request when startTime is null or does not strictly match the pattern, or
	 * when the fragment is detached. In those cases no next poll is scheduled, because scheduling
	 * happens only in the reply handler.
	 */
	public void getReplay(String startTime){
		if(startTime == null){
			return;
		}
		boolean flag = isValidDate(startTime, "yyyy-MM-dd HH:mm:ss");
		if(!flag) {
			return;
		}
		if(getActivity() == null)
			return;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username",""));
		map.put("ticket", SharedTools.getString("ticket",""));
		map.put("issueId", "8");
		map.put("startTime", startTime);
		map.put("osType", "1");
		map.put("ua","");
		RequestBaseBean rb = new RequestBaseBean(getActivity(), R.string.service_reply, map, handler, false);
		RequestDataUtils.getInatance().requestData(rb);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.service_commit:
				adapter.notifyDataSetChanged();
				// The first commit reply starts the poll loop.
				if (!flagRequest) {
					handler.sendEmptyMessageDelayed(1000,delayTime);
					flagRequest=true;
				}
				if (list!=null) {
					// Walks back from the end to the newest user entry, marks it sent, and returns
					// from handleMessage, so the break after the loop runs only when no such entry
					// is found.
					for (int i=list.size()-1;i>0;i--) {
						ServiceBean serviceBean=list.get(i);
						if (!serviceBean.flag) {
							serviceBean.isSended=true;
							list.set(i, serviceBean);
							adapter.notifyDataSetChanged();
							return;
						}

					}
				}
				break;
			case R.string.service_reply: {
				replyList = (ArrayList<ServiceBean>) msg.obj;
				if (replyList != null) {
					for (int i = 0; i < replyList.size(); i++) {
						final ServiceBean serviceBean = replyList.get(i);
						// Every reply is marked as a service message before it is stored.
						serviceBean.flag=true;

						// Replies whose userId and issueId are already in dbList are skipped. New
						// ones are saved, and they are shown only if list does not already hold
						// that issueId.
						if(!isInDB(serviceBean)){
							MsgManager.getInstance(getActivity()).insertMsg(serviceBean);
							// 看看这条记录是否在List集合里，如果在了就不添加
							if(!isAdded(serviceBean.issueId)){
								sendTime = getCurrentTimeString();
								serviceBean.flag = true;
								// The shown time is the local receipt time, which replaces the
								// reply's createTime.
								serviceBean.createTime = sendTime;
								list.add(serviceBean);
							}
						}
					}
					adapter.notifyDataSetChanged();
					listview.smoothScrollToPosition(list.size()-1);
				}
				// Schedules the next poll even when the reply list is null, so the loop keeps
				// running every delayTime.
				handler.sendEmptyMessageDelayed(1000,delayTime);
				break;
			}
			case 1000:
				// The poll asks for replies from the current time onward.
				getReplay(getCurrentTimeString());
				break;
			}
		};
	};

	private String getCurrentTimeString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String result = simpleDateFormat.format(date);
		return result;
	}

	/**
	 * setLenient(false) rejects out-of-range fields such as month 13. DateFormat.parse(String)
	 * does not require the whole string to be consumed. Any ParseException simply leaves the
	 * result false.
	 */
	private boolean isValidDate(String string, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		boolean result = false;
		try {
			dateFormat.setLenient(false);
			dateFormat.parse(string);
			result = true;
		} catch (ParseException e) {
		}
		return result;
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("ServiceFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers the visible period.
		MobclickAgent.onPageStart("ServiceFragment");
		// The "new" badge shows unless the newversion preference is "0" or absent.
		String version =SharedTools.getString("newversion","0");
		if(version.equals("0")){
			img_new.setVisibility(View.GONE);
		}else {
			img_new.setVisibility(View.VISIBLE);
		}
	}
}
