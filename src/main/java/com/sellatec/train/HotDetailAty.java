/*
 * Displays one question's title, creation time and content, all read from the launching intent's
 * extras as HotItemAty sends them, with no network request. fromIntent must run before processBiz,
 * and initView before both setListener and processBiz, which is the order onCreate uses.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class HotDetailAty extends BaseAty{

	private ImageView img_backs;
	private TextView txt_content,txt_date,txt_news;
	private String title,createTime,content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotdetail);
		
		fromIntent();
		initView();
		setListener();
		processBiz();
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
	
	private void fromIntent(){
		// A missing extra gives null here, and setText with null shows an empty text view.
		title = getIntent().getStringExtra("title");
		createTime = getIntent().getStringExtra("createTime");
		content = getIntent().getStringExtra("content");
	}
	@Override
	protected void initView() {
		txt_content=(TextView) findViewById(R.id.txt_content);
		txt_date=(TextView) findViewById(R.id.txt_date);
		// The field is img_backs but the view id is img_back, the same id onClick checks.
		img_backs=(ImageView) findViewById(R.id.img_back);
		txt_news=(TextView) findViewById(R.id.txt_news);
	}

	@Override
	protected void processBiz() {
		txt_news.setText(title);
		txt_date.setText(createTime);
		txt_content.setText(content);
	}
	
	@Override
	protected void setListener() {
		img_backs.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotDetailAty");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotDetailAty");
		MobclickAgent.onPause(this);
	}
}
