/*
 * Lets the user pick a training type from a two-level filter and reopens MainActivity with it.
 * loadData fetches the type tree, and the handler keeps it in data and fills the left list with
 * the children of its first entry. Picking a left row marks it, remembers its position in
 * pPosition and fills the right list with its children; picking a right row sends that child's
 * trainingTypeId. The linear_cource row sends the root's id, and the back and search images
 * navigate with custom transition animations.
 */
package com.sellatec.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.FilterLeftAdapter;
import com.sellatec.adapter.FilterRightAdapter;
import com.sellatec.bean.CourseFilterBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class MainSearchAty extends BaseAty{
	
	private ListView lv_left,lv_right;
	private ImageView img_back,img_search;
	private LinearLayout linear_all;
	private FilterLeftAdapter leftAdapter;
	private FilterRightAdapter rightAdapter;
	/**
	 * Stays null until the reply arrives. The linear_cource click checks for that, and the list
	 * clicks can only happen once the handler has built an adapter from data.
	 */
	private ArrayList<CourseFilterBean> data = null;
	private int pPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_search);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back: 
			// Starting MainActivity without extras leaves its static trainingtypeid unchanged,
			// since formIntnetData only changes it when extras are present.
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
			// Called after startActivity and finish so the outgoing screen slides out to the right
			// while the incoming one has no animation.
			overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
			break;
		case R.id.img_search:
			Intent it1 = new Intent(this, SearchAty.class);
			it1.putExtra("from", "from_mainSearch");
			startActivity(it1);
			overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
        case R.id.linear_cource:
            if (data == null) {
                break;
            }
            Intent it2 = new Intent(this, MainActivity.class);
            // Sends the id of the root entry, the first element of the fetched list, not any
            // chosen child.
            it2.putExtra("trainingId", data.get(0).trainingTypeId);
            startActivity(it2);
            finish();
            break;
		}
	}
	
	@Override
	protected void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_search = (ImageView) findViewById(R.id.img_search);
		linear_all = (LinearLayout) findViewById(R.id.linear_cource);
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);
	}
	
	@Override
	protected void processBiz() {
		loadData();
	}
	
	@Override
	protected void setListener() {
		img_search.setOnClickListener(this);
		img_back.setOnClickListener(this);
		linear_all.setOnClickListener(this);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears the indicator on every left entry and then sets it only on the tapped
				// one, so exactly one row is marked after notifyDataSetChanged.
				for (int i = 0; i < data.get(0).sons.size(); i++) {
					data.get(0).sons.get(i).indicator = false;
				}
				CourseFilterBean temp = data.get(0).sons.get(arg2);
				temp.indicator = true;
				leftAdapter.notifyDataSetChanged();
				
				// Kept because the right list's click only receives its own position; this left
				// position selects the parent whose sons were given to the right adapter.
				pPosition = arg2;
				rightAdapter = new FilterRightAdapter(MainSearchAty.this, temp.sons);
				lv_right.setAdapter(rightAdapter);
			}
		});
		
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Follows the same path as the adapters: root, then the left child at pPosition,
				// then its child at the tapped position. For example, left row 2 then right row 0
				// reads data.get(0).sons.get(2).sons.get(0).
				String tid = data.get(0).sons.get(pPosition).sons.get(arg2).trainingTypeId;
				Intent it = new Intent(MainSearchAty.this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in
				// the task before it receives the new trainingId.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("trainingId", tid); 
				startActivity(it);
				finish();
			}
		});
		
	}
	
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Back returns to MainActivity and closes this screen. The event is
	     // then still passed on.
	     if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	     Intent it = new Intent(this, MainActivity.class);
         it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(it);
         finish();
         overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
	     }
        return super.onKeyDown(keyCode, event);
    }
	
	private void loadData() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("username", SharedTools.getString("username",""));
		map.put("ticket", SharedTools.getString("ticket",""));
		map.put("osType","1");
		RequestBaseBean bean=new RequestBaseBean(this,R.string.trainingType_list,map,handler);
		RequestDataUtils.getInatance().requestData(bean);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.trainingType_list:
				data = (ArrayList<CourseFilterBean>) msg.obj;
				if(data!=null){
					// Only the first top-level entry is used; its sons become the left rows.
					CourseFilterBean temp = data.get(0);
					if(temp!=null && temp.sons!=null){
						leftAdapter = new FilterLeftAdapter(MainSearchAty.this, temp.sons);
						lv_left.setAdapter(leftAdapter);
						// Row 0 is checked and scrolled to, but its indicator is not set and the
						// right list stays empty until a left row is tapped.
						lv_left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						lv_left.setSelected(true);
						lv_left.setSelection(0);
						lv_left.setItemChecked(0, true);
					}
				}
				break;
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainSearchAty");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainSearchAty");
		MobclickAgent.onPause(this);
	}
}
