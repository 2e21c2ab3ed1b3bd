/*
 * Loads the current user's evaluation points and lists them. processBiz sets the title and sends a
 * request keyed by R.string.jifen_examineDetail with the saved username and ticket. The reply
 * comes back through handler as a message with the same what, and its obj is the TxBean list that
 * feeds an EvaluateAdapter.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.adapter.EvaluateAdapter;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.TxBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评测积分
 * */
public class EvaluateAty extends BaseAty {
	
	private EvaluateAdapter adapter;
	private ImageView img_back;
	private TextView txt_title;
	private ListView listview;
	private ArrayList<TxBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		img_back=(ImageView)findViewById(R.id.img_back);
		txt_title=(TextView)findViewById(R.id.txt_title);
		listview=(ListView)findViewById(R.id.listview);
	}

	@Override
	protected void processBiz() {
		txt_title.setText("评测积分");
		loadData();
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread and
	 * can set the ListView adapter directly.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The request id doubles as the message code, so only replies to this request are
			// handled.
			if (msg.what == R.string.jifen_examineDetail) {
				list = (ArrayList<TxBean>) msg.obj;
				// A null or empty list sets no adapter, so the ListView stays blank.
				if(list!=null&&!list.isEmpty()){
					adapter=new EvaluateAdapter(EvaluateAty.this, list);
					listview.setAdapter(adapter);
				}
			}
		}
	};

	private void loadData() {

		HashMap<String, String> map = new HashMap<String, String>();
		// Both values fall back to empty strings when nothing has been saved yet.
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		RequestBaseBean bean = new RequestBaseBean(this,
				R.string.jifen_examineDetail, map, handler, true);
		RequestDataUtils.getInatance().requestData(bean);
	}
}
