/*
 * Lists the questions of one category and opens a detail screen for the tapped one. The category
 * id and name come from the intent extras HotAty sets; the name becomes the title and the id goes
 * into a request for the first 20 entries. The handler stores the reply in list and wraps it in an
 * adapter. The click listener reads title, createTime and content from that same list by position
 * and passes them to HotDetailAty.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.HotItemAdapter;
import com.sellatec.bean.HotItemBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class HotItemAty extends BaseAty{
	
	private ImageView img_back;
	private ListView listview;
	private TextView txt_title;
	
	private HotItemAdapter adapter;
	private ArrayList<HotItemBean> list;
	private String typeId,typeName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotitem);
		
		// fromIntent has to run first because processBiz shows typeName as the title and loadData
		// sends typeId in the request.
		fromIntent();
		initView();
		processBiz();
		setListener();
	}
	
	private void fromIntent(){
		typeId = getIntent().getStringExtra("typeId");
		typeName = getIntent().getStringExtra("typeName");
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		listview=(ListView) findViewById(R.id.listview);
		img_back=(ImageView) findViewById(R.id.img_back);
		txt_title=(TextView) findViewById(R.id.txt_title);
	}
	
	@Override
	protected void processBiz() {
		txt_title.setText(typeName);
		loadData();
	}
	
	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int intent,
					long arg3) {
				Intent it = new Intent(HotItemAty.this, HotDetailAty.class);
				// The position parameter is named intent; it indexes list, the same list the
				// adapter was built from, so row n yields entry n.
				it.putExtra("title", list.get(intent).title);
				it.putExtra("createTime", list.get(intent).createTime);
				it.putExtra("content", list.get(intent).content);
				startActivity(it);
			}
		});
	}
	
	private void loadData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("typeId", typeId);
		// start 0 with count 20 asks for the first page only, and this screen sends no other
		// request, so later pages are never fetched here.
		map.put("start", "0");
		map.put("count", "20");
		map.put("osType", "1");
		// The reply comes back to handler with what set to R.string.hotQA_list.
		RequestBaseBean bean=new RequestBaseBean(this,R.string.hotQA_list,map,handler);
		RequestDataUtils.getInatance().requestData(bean);
	}
	
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.hotQA_list:
				list = (ArrayList<HotItemBean>) msg.obj;
				// Unlike the category screen, an empty reply still gets an adapter, which simply
				// has no rows.
				if(list!=null){
					adapter = new HotItemAdapter(HotItemAty.this, list);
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
		MobclickAgent.onPageStart("HotItemAty");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotItemAty");
		MobclickAgent.onPause(this);
	}
}
