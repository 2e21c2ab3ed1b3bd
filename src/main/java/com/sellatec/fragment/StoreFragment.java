/*
 * Shows the user's points summary: total points plus the counts and points earned from browsed
 * courses and from evaluations. onCreateView binds the views, sets the title and sends one request
 * whose reply reaches handler, which fills five text views from a JFBean. The course and
 * evaluation rows open StoreAty and EvaluateAty. Data is loaded only when the view is created;
 * resume records analytics and updates the badge without reloading.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.JFBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.EvaluateAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.StoreAty;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

/**
 * 积分商城
 *
 */
public class StoreFragment extends BaseFragment { 
    private TextView txt_title,txt_totalstore,txt_course_descri,txt_cstore,txt_check,txt_store;
    private ImageView img_menu,img_new; 
    private RelativeLayout rel_check,rel_course;
    /**
     * Holds the latest reply; it is only read inside handler.
     */
    private JFBean jfb;
     
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {  
			// msg.what matches the string id given to RequestBaseBean in loadData; any other
			// message is ignored.
			if (R.string.jifen_myJifen == msg.what) { 
				jfb = (JFBean) msg.obj;
				// A null reply leaves the text views as the layout set them.
				if (null != jfb) {  
					txt_totalstore.setText(jfb.credit);
					// Html.fromHtml colours the count: a browseCount of 3 shows the label followed
					// by "3个" in #669966.
					txt_course_descri.setText(Html.fromHtml("我浏览的课程："+"<font color='#669966'>"+jfb.browseCount+"个</font>"));
					txt_cstore.setText(jfb.browseCredit);
					txt_check.setText(Html.fromHtml("我的评测:"+"<font color='#669966'>"+jfb.examineCount+"个</font>"));
					txt_store.setText(jfb.examineCredit);
				}
			} 
		}; 
	}; 

    /**
     * Views must be found before processBiz sets the title and setLisenter attaches click
     * handlers.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.frag_store, container, false); 
		initView(view);
		processBiz();
		setLisenter();
		
		return view;
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			((MainActivity) getActivity()).mSlidingMenu.toggle();
			break;

		case R.id.rel_course:   // 课程
			Intent intent = new Intent(getActivity(), StoreAty.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rel_check:  // 评测
			Intent intent_check = new Intent(getActivity(), EvaluateAty.class);
			getActivity().startActivity(intent_check);
			break;
		default:
			break;
		}

	}
  
    @Override
	protected void initView(View view) {
		img_new=(ImageView)view.findViewById(R.id.img_new);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_totalstore = (TextView) view.findViewById(R.id.txt_totalstore);
		txt_course_descri = (TextView) view.findViewById(R.id.txt_course_descri);
		txt_cstore = (TextView) view.findViewById(R.id.txt_cstore);
		txt_check = (TextView) view.findViewById(R.id.txt_check);
		txt_store = (TextView) view.findViewById(R.id.txt_store);
		rel_course = (RelativeLayout) view.findViewById(R.id.rel_course);
		rel_check = (RelativeLayout) view.findViewById(R.id.rel_check);
	}
	
	@Override
	protected void processBiz() {
		txt_title.setText("积分");  
		
		loadData();//初次进来加载数据
	}
	
	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		rel_course.setOnClickListener(this);
		rel_check.setOnClickListener(this); 
	}
	
	private void loadData() { 
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		// Only username and ticket are sent, as empty strings when none are stored, with the show
		// flag set to true.
		RequestBaseBean req = new RequestBaseBean(getActivity(), R.string.jifen_myJifen, map, handler, true);
		RequestDataUtils.getInatance().requestData(req);
	} 
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StoreFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StoreFragment");
		// A "newversion" of "0", or none stored, hides the badge; any other value shows it.
		if (SharedTools.getString("newversion", "0").equals("0")) {
			img_new.setVisibility(View.GONE);
		} else {
			img_new.setVisibility(View.VISIBLE);
		}
	}
}
