/*
 * Displays one notice's web page in a WebView and reports the opened notice to the server with a
 * notice-detail request. The URL and notice id arrive as intent extras from the notice list.
 * initView must run before processBiz, because processBiz loads the page into the WebView that
 * initView configures. If the URL extra is missing or empty, nothing is loaded and no request is
 * sent. The reply reaches mHandler, whose handleMessage does nothing.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class ActivityForMessageShow extends BaseAty {
  private ImageView button_back;
  private WebView web_view;
  private String webUrl;
  private int noticeId;

  /**
   * Target for the notice-detail reply; the reply is ignored.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_for_message_show);
    initView();
    processBiz();
    setListener();
  }

  @Override
  public void onClick(View v) {
    int view_id = v.getId();
    if (view_id == R.id.button_back) {
      finish();
    }
  }

  @Override
  protected void initView() {
    button_back = (ImageView) findViewById(R.id.button_back);
    web_view = (WebView) findViewById(R.id.web_view);

    // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
    web_view.getSettings().setJavaScriptEnabled(true);
    web_view.getSettings().setDomStorageEnabled(true);
    web_view.getSettings().setAllowFileAccess(true);
    web_view.getSettings().setUseWideViewPort(true);
    web_view.getSettings().setLoadWithOverviewMode(true);
    web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // Starts at 150 percent scale; pinch zoom stays allowed while the on-screen zoom buttons are
    // hidden.
    web_view.setInitialScale(150);
    web_view.getSettings().setSupportZoom(true);
    web_view.getSettings().setBuiltInZoomControls(false);
    web_view.requestFocus();
    web_view.canGoBack();
  }

  @Override
  protected void processBiz() {
    webUrl = getIntent().getStringExtra("message_url");
    if (webUrl == null || webUrl.equals(""))
      return;
    // Defaults to 0 when the extra is absent, and that 0 is still sent as the noticeId.
    noticeId = getIntent().getIntExtra("noticeId", 0);
    Log.e("ActivityForDetailWebContent", "dev.user on processBiz noticeId = " + noticeId);
    Log.e("ActivityForDetailWebContent", "dev.user on processBiz webUrl = " + webUrl);
    if (web_view != null) {
      // Clearing the cache, disk files included, before loading makes each opening fetch the page
      // again instead of showing a stored copy.
      web_view.clearCache(true);
      web_view.loadUrl(webUrl);
    }
    sendMessage(noticeId);
  }

  @Override
  protected void setListener() {
    button_back.setOnClickListener(this);
  }

  protected void sendMessage(int messageId) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("username", SharedTools.getString("username", ""));
    params.put("ticket", SharedTools.getString("ticket", ""));
    params.put("noticeId", messageId + "");
    params.put("osType", "1");
    // Passes true for the RequestBaseBean flag, where the notice list passes false.
    RequestBaseBean bean = new RequestBaseBean(this, R.string.message_notice_detail, params, mHandler, true);
    RequestDataUtils.getInatance().requestData(bean);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("ActivityForMessageShow"); // 统计页面
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ActivityForMessageShow"); // 统计页面
    MobclickAgent.onPause(this);
  }

}
