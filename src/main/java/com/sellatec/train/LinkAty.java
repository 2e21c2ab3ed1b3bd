/*
 * Shows a web page in a WebView once a value called bond has been fetched from the server. The
 * page title and base URL come from the intent. loadData asks for the bond, and the handler stores
 * it and calls loadHtml, which loads loadUrl with bond appended. A WebViewClient keeps link clicks
 * inside the view, shows a progress dialog while resources load, and records the first link
 * followed so the back key can tell when to stop walking history.
 */
package com.sellatec.train;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.BondBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class LinkAty extends BaseAty{

	private ImageView img_back;
	private WebView webview;
	private String bond,title,loadUrl;
	private TextView txt_title;
	private ProgressDialog progressDialog;
	
	/**
	 * flag stays true until the first overridden URL load; after that, urls holds that first URL
	 * and is never replaced.
	 */
	private boolean flag = true;
	private String urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		formIntent();
		initView();
		processBiz();
		setListener();
	}
	private void formIntent(){
		bond = getIntent().getStringExtra("bond");
		title = getIntent().getStringExtra("title");
		loadUrl  = getIntent().getStringExtra("loadUrl");
	}
	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
	}
	
	@Override
	protected void processBiz() {
		txt_title.setText(title);
		loadData();
	}
	
	private void loadHtml(){
		WebSettings seting = webview.getSettings();
		seting.setJavaScriptEnabled(true);
		seting.setBuiltInZoomControls(true);
		// The URL is plain concatenation: a loadUrl ending in "?bond=" with bond "abc" loads
		// "...?bond=abc".
		webview.loadUrl(loadUrl+bond);
		webview.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
	
	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(flag){
				urls = url;
				flag = false;
			}
			// Loading the URL in this same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// One dialog is created per page. Later resources see it non-null and skip it, and
			// onPageFinished resets it to null so the next page gets a new one; the WebView stays
			// disabled while it is up.
			if(progressDialog==null){
				progressDialog = new ProgressDialog(LinkAty.this);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
				webview.setEnabled(false);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
				webview.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void initView() {
		img_back=(ImageView) findViewById(R.id.img_back);
		webview=(WebView) findViewById(R.id.webview);
		txt_title=(TextView) findViewById(R.id.txt_title);
	}
	
	protected void loadData() {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", SharedTools.getString("username",null));
		map.put("ticket", SharedTools.getString("ticket",""));
		map.put("osType", "1");
		RequestBaseBean bean=new RequestBaseBean(this,R.string.bond_newBond, map, handler);
		RequestDataUtils.getInatance().requestData(bean);
	}
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.bond_newBond:
				BondBean obj = (BondBean) msg.obj;
				if(obj !=null){
					// The fetched bond overwrites any value from the intent extra. Only a non-null
					// reply triggers loading; otherwise the WebView stays empty.
					bond = obj.bond;
					loadHtml();
				}
				break;
			default:
				break;
			}
		};
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the WebView is back at the first link followed, the key gets the activity's default
		// handling, so Back closes the screen rather than returning to the initially loaded page.
		if (urls != null && urls.equals(webview.getUrl())) {
			return super.onKeyDown(keyCode, event);
		}
		// Otherwise a first Back press steps back through web history; repeat events from holding
		// the key fall through to default handling.
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LinkAty");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LinkAty");
		MobclickAgent.onPause(this);
	}
}
