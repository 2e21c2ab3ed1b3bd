/*
 * Shows the signed-in user's course points as a list. onCreate binds the views and the adapter,
 * and processBiz sets the title and sends one request whose reply arrives on the handler. The
 * request carries username and ticket from SharedTools. When the handler gets a non-null list for
 * jifen_trainDetail, it replaces the backing list and notifies the adapter. The empty view stays
 * visible until then, and also stays if the reply brings no list.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.TrBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程积分
 * */
public class StoreAty extends BaseAty {

	private TextView img_back;
	private TextView txt_title;
	private ListView listview;
	/**
	 * Backing list read by the adapter and refilled by the handler; the adapter never copies it,
	 * so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<TrBean> list = new ArrayList<TrBean>();

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; otherwise the recycled
				// row's three TextViews are overwritten, so every field must be set on each call.
				convertView = getLayoutInflater().inflate(R.layout.item_for_store_course, parent, false);
			}
			TrBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.txt_store_title)).setText(bean.title);
			((TextView) convertView.findViewById(R.id.txt_store_time)).setText("学习时间：" + bean.studyTime);
			((TextView) convertView.findViewById(R.id.txt_store_jifen)).setText("+" + bean.jifen + "分");
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_store_course);
		// initView must run before processBiz, because processBiz writes to txt_title and the
		// adapter must already be attached when the reply arrives.
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_store_back) {
			finish();
		}
	}

	@Override
	protected void initView() {
		img_back = (TextView) findViewById(R.id.img_store_back);
		txt_title = (TextView) findViewById(R.id.txt_store_head);
		listview = (ListView) findViewById(R.id.store_course_list);
		listview.setEmptyView(findViewById(R.id.txt_store_empty));
		listview.setAdapter(adapter);
	}

	@Override
	protected void processBiz() {
		txt_title.setText("课程积分");
		loadData();
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
	}

	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged with this request id and carrying a non-null list are applied;
			// anything else leaves the current rows as they are.
			if (msg.what == R.string.jifen_trainDetail && msg.obj != null) {
				// Clearing before addAll replaces the rows instead of appending, so a repeated
				// load does not duplicate them.
				list.clear();
				list.addAll((ArrayList<TrBean>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		// The request id given here comes back as msg.what in the handler, which is how the reply
		// is matched.
		RequestBaseBean bean = new RequestBaseBean(this,
				R.string.jifen_trainDetail, map, handler, true);
		RequestDataUtils.getInatance().requestData(bean);
	}
}
