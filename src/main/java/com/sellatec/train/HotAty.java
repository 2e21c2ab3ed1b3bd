/*
 * Shows a list of question categories fetched from the server and opens the item list for
 * whichever category is tapped. onCreate binds the views, sends the category request, then
 * attaches the listeners. The reply arrives on the handler, which stores it in list and builds the
 * adapter. The item-click listener later reads that same list by position to pass typeId and
 * typeName on.
 */
package com.sellatec.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.HotAdapter;
import com.sellatec.bean.HotBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class HotAty extends BaseAty{

	private ImageView img_back;
	private ListView listview;
	private HotAdapter adapter;
	private ArrayList<HotBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		
		initView();
		processBiz();
		setListener();
	}
	
	@Override
	public void onClick(View arg0) {
		// The back image closes the screen, while the rel_active and rel_issue ids open HotItemAty
		// with no extras, so that screen starts without a typeId or typeName.
		switch (arg0.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rel_active:
		case R.id.rel_issue:
			startActivity(new Intent(this, HotItemAty.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		img_back=(ImageView) findViewById(R.id.img_back);
		listview=(ListView) findViewById(R.id.listview);
	}
	
	@Override
	protected void processBiz() {
		loadData();
	}
	
	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int intent,
					long arg3) {
				Intent it = new Intent(HotAty.this, HotItemAty.class);
				// The position parameter is named intent; it indexes list, the same list the
				// handler gave to the adapter, so row n maps to entry n.
				it.putExtra("typeId", list.get(intent).typeId);
				it.putExtra("typeName", list.get(intent).typeName);
				startActivity(it);
			}
		});
	}
	
	private void loadData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("osType", "1");
		
		// The reply is delivered to handler with what set to the R.string.hotQA_typeList id, which
		// is how handleMessage recognises it.
		RequestBaseBean bean=new RequestBaseBean(this, R.string.hotQA_typeList, map, handler, true);
		RequestDataUtils.getInatance().requestData(bean);
	}
	
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.hotQA_typeList:
				list = (ArrayList<HotBean>) msg.obj;
				// A null or empty reply leaves the list view without an adapter, so the screen
				// stays blank and no row can be tapped.
				if(list!=null && !list.isEmpty()){
					adapter = new HotAdapter(getBaseContext(), list);
					listview.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotAty");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotAty");
		MobclickAgent.onPause(this);
	}
}
