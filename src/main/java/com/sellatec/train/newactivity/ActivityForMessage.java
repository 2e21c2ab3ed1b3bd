/*
 * Shows a paged list of notices from the server in a pull-to-refresh list and opens a tapped
 * notice in ActivityForMessageShow. loadData sends a request tagged with the message_notice_list
 * id, and the reply comes back to mHandler. The handler uses the inherited state field, set by the
 * refresh and load-more callbacks before each request, to decide whether to replace or append to
 * messageList. The adapter holds messageList itself, so the handler changes that list in place and
 * then notifies the adapter.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForMessageList;
import com.sellatec.train.newbean.BeanForNotice;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityForMessage extends BaseAty {

  private XListView messages_list;
  private ImageView button_back_message;
  private List<BeanForNotice> messageList = new ArrayList<>();
  private AdapterForMessageList adapter;

  private Handler mHandler = new Handler() {
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      // The request id given to RequestBaseBean comes back as msg.what, so only notice-list
      // replies are handled here.
      if (msg.what == R.string.message_notice_list) {
        ArrayList<BeanForNotice> arrayList = (ArrayList<BeanForNotice>) msg.obj;
        Log.i("ActivityForMessage", "dev_member on handler arrayList.size=" + (arrayList == null ? 0 : arrayList.size()));
        if (STATE_NORMAL == state) {
          // On a normal load, a null or empty reply clears the list rather than keeping old rows.
          if (arrayList == null || arrayList.isEmpty()) {
            messageList.clear();
          } else {
            messageList.clear();
            messageList.addAll(arrayList);
          }
          if (adapter == null) {
            adapter = new AdapterForMessageList(ActivityForMessage.this, messageList);
            messages_list.setAdapter(adapter);
            messages_list.setPullLoadEnable(false);
          } else {
            adapter.notifyDataSetChanged();
          }
          // More than five notices turns load-more on; for example a first page of 10 enables it
          // and a page of exactly 5 leaves it off.
          if (messageList.size() > 5) {
            messages_list.setPullLoadEnable(true);
          } else {
            messages_list.setPullLoadEnable(false);
          }
          if (adapter != null)
            adapter.notifyDataSetChanged();
        } else if (STATE_REFRESH == state) {
          // The refresh indicator is stopped first so it ends even when the reply is empty; an
          // empty refresh keeps the current list instead of clearing it.
          messages_list.stopRefresh();
          if (arrayList == null || arrayList.isEmpty())
            return;
          messageList.clear();
          messageList.addAll(arrayList);
          if (adapter == null) {
            adapter = new AdapterForMessageList(ActivityForMessage.this, messageList);
            messages_list.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          // Here exactly 5 items already enable load-more, unlike the normal load above where 5
          // leaves it off.
          if (arrayList.size() < 5) {
            messages_list.setPullLoadEnable(false);
          } else {
            messages_list.setPullLoadEnable(true);
          }

        } else if (STATE_MORE == state) {
          // Load-more appends the page to the end; an empty page is taken as the end of the data
          // and turns load-more off.
          messages_list.stopLoadMore();
          if (arrayList == null || arrayList.isEmpty()) {
            messages_list.setPullLoadEnable(false);
          } else {
            if (arrayList.size() > 0){
              messageList.addAll(arrayList);
              adapter.notifyDataSetChanged();
            }
          }
        }

      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_for_message_list);
    initView();
    processBiz();
    setListener();
  }

  @Override
  public void onClick(View v) {
    int view_id = v.getId();
    if (view_id == R.id.button_back_message) {
      finish();
    }

  }

  @Override
  protected void initView() {
    messages_list = (XListView) findViewById(R.id.messages_list);
    button_back_message = (ImageView) findViewById(R.id.button_back_message);
  }

  @Override
  protected void processBiz() {
    loadData(0, 10, false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Redraws rows on returning from the detail screen, since onItemClick marks the tapped notice
    // read in the shared list.
    if (adapter != null)
      adapter.notifyDataSetChanged();
    MobclickAgent.onPageStart("ActivityForMessage"); // 统计页面
    MobclickAgent.onResume(this);
  }

  @Override
  protected void setListener() {
    button_back_message.setOnClickListener(this);
    messages_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ActivityForMessage.this, ActivityForMessageShow.class);
        // the list header takes position 0
        BeanForNotice notice = messageList.get(position - 1);
        intent.putExtra("message_url", notice.noticeUrl);
        intent.putExtra("noticeId", notice.noticeId);
        startActivity(intent);
        overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
        // The read flag is set only locally, after the detail screen is started; the row changes
        // when onResume notifies the adapter.
        notice.isRead = true;
      }
    });
    messages_list.setPullRefreshEnable(true);
    messages_list.setXListViewListener(new XListView.IXListViewListener() {

      @Override
      public void onRefresh() {
        state = STATE_REFRESH;
        loadData(0, 10, false);
      }

      @Override
      public void onLoadMore() {
        state = STATE_MORE;
        // The offset is the number already loaded, so with 10 notices shown the next request asks
        // for 10 items starting at 10.
        loadData(messageList.size(), 10, false);
      }
    });
  }

  /**
   * Builds the request from the stored username and ticket plus the paging values; every caller
   * here passes false for isForceUpdata.
   */
  protected void loadData(int start, int count, boolean isForceUpdata) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("username", SharedTools.getString("username", ""));
    params.put("ticket", SharedTools.getString("ticket", ""));
    params.put("start", start + "");
    params.put("count", count + "");
    params.put("osType", "1");
    RequestBaseBean bean = new RequestBaseBean(this, R.string.message_notice_list, params, mHandler, isForceUpdata);
    RequestDataUtils.getInatance().requestData(bean);

  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ActivityForMessage"); // 统计页面
    MobclickAgent.onPause(this);
  }
}
