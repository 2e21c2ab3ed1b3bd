/*
 * Shows the questions of one assessment passed in the "checkbean" extra. It fetches them page by
 * page through RequestDataUtils, and handler receives each page, fills listdata for a
 * TestLibAdapter and switches load-more on or off. The first non-empty page starts threadTime,
 * which broadcasts the remaining time under COUNTDOWN_CHANGED_ACTION to the CountdownReceiver
 * registered in onCreate. onDestroy clears btime to end the countdown loop and unregisters the
 * receiver.
 */
package com.sellatec.train;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.TestLibAdapter;
import com.sellatec.bean.QuestionBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.service.CountdownReceiver;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exam question list for one assessment. Questions load in pages of 10, and a countdown of the
 * exam's time (else one hour) is broadcast once a second after the first page is shown.
 */
public class PracticeLibAty extends BaseAty {

    private ImageView mimg_back;
    private TextView mtxt_title;
    private TextView mtxt_time;

    private XListView listView;
    private TestLibAdapter adapter;
    private ArrayList<QuestionBean> listdata = new ArrayList<QuestionBean>();

    private BeanForAssessment checkBean;
    public static String isWJDC = "0";

    /**
     * 倒计时控件广播接收者
     */
    private CountdownReceiver receiver = null;

    /**
     * 广播通知
     */
    public final static String COUNTDOWN_CHANGED_ACTION = "com.sellatec.train.broadcast.action.TIME_CHANGED_ACTION";


    /**
     * Loop flag for threadTime; onDestroy sets it to false so the loop exits after its current
     * one-second sleep.
     */
    private boolean btime = true;

    /**
     * 每秒广播一次剩余时间并递减
     */
    private Thread threadTime = new Thread(new Runnable() {
        @Override
        public void run() {
            // One Intent and Bundle are reused for every tick; putString overwrites the "time"
            // entry on each pass, so a receiver sees only the latest value.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The loop broadcasts before it decrements, so a countdown starting at 3 sends
            // 00:00:03, 00:00:02, 00:00:01 and 00:00:00, after which total becomes -1 and the loop
            // ends.
            while (btime && total >= 0) {
                Log.e("Thread", "abc");
                try {
                    bundle.putString("time", getTime());
                    intent.putExtras(bundle);
                    intent.setAction(COUNTDOWN_CHANGED_ACTION);
                    sendBroadcast(intent);
                    total--;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    });


    public final static String action = "refresh.broadcast.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testlib);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            checkBean = (BeanForAssessment) (bundle.getSerializable("checkbean"));
            // A missing examineId falls back to "1" so that loadData does not send a null exam id.
            if (checkBean.examineId == null) {
                checkBean.examineId = "1";
            }
            // Only a positive integer without leading zeros replaces the default; null, "0", "" or
            // text such as "30min" leave total at one hour.
            if (checkBean.countdown != null && checkBean.countdown.matches("[1-9][0-9]*")) {
                total = Integer.parseInt(checkBean.countdown); // the exam's own time
            }
        }
        // The "is_enable" extra defaults to true; when it is false, a long, centred toast is shown
        // before the list loads.
        is_enable = this.getIntent().getBooleanExtra("is_enable", true);

        if (!is_enable) {
            Toast toast = Toast.makeText(this, "",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        Log.d("PracticeLibAty", "ming.li on onCreate ");
        // Views are looked up before processBiz sets the title and sends the first request. The
        // receiver can be registered after that request because threadTime starts only when
        // handler processes a reply on the main thread, which cannot happen before onCreate
        // returns.
        initView();
        processBiz();
        setListener();
        registerBroadcastReceiver();
    }

    private boolean is_enable = true;

    /**
     * Countdown length in seconds: the exam's countdown, else 60 * 60 = one hour. The countdown
     * thread decrements it once a second and stops after 00:00:00.
     */
    private int total = 60 * 60;

    /**
     * Formats total as HH:MM:SS by prefixing each part with "0" and keeping its last two
     * characters. For total = 3725, hour = 1, minute = (3725 - 3600) / 60 = 2 and second = 5,
     * which gives "01:02:05".
     */
    private String getTime() {
        long hour = total / 3600;
        String hourStr = "0" + hour;
        hourStr = hourStr.substring(hourStr.length() - 2, hourStr.length());
        long minute = (total - (hour * 3600)) / 60;
        String minuteStr = "0" + minute;
        minuteStr = minuteStr.substring(minuteStr.length() - 2, minuteStr.length());
        long second = total - (hour * 3600) - minute * 60;
        String secondStr = "0" + second;
        secondStr = secondStr.substring(secondStr.length() - 2, secondStr.length());
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
        }
    }

    @Override
    protected void initView() {
        mtxt_time = (TextView) findViewById(R.id.txt_time);
        mtxt_title = (TextView) findViewById(R.id.txt_title);
        mimg_back = (ImageView) findViewById(R.id.img_back);
        listView = (XListView) findViewById(R.id.lv_testlib);

    }

    @Override
    protected void processBiz() {

        // All three known check types set the same title; any other value leaves the layout's
        // title text.
        switch (checkBean.checktype) {
            case 0:
                mtxt_title.setText("考核测评");
                break;
            case 1:
                mtxt_title.setText("考核测评");
                break;
            case 2:
                mtxt_title.setText("考核测评");
                break;
            default:
                break;
        }
        // The first page starts at offset 0 with 10 items, and handler dispatches its reply
        // according to state.
        loadData(0, 10);
    }

    @Override
    protected void setListener() {
        mimg_back.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                state = STATE_REFRESH;
                loadData(0, 10);
            }

            @Override
            public void onLoadMore() {
                state = STATE_MORE;
                Log.d("ming.li", "ming.li on onLoadMore listdatasieze = " + listdata.size());
                // The offset is the number of questions already held, so with 20 loaded the next
                // request asks for start=20, count=10.
                loadData(listdata.size(), 10);
            }
        });
    }


    /**
     * Created on the main thread, so handleMessage runs there and can change the list and adapter
     * directly. It acts only on messages tagged with R.string.examine_question_list, the id that
     * loadData passes with each request.
     */
    Handler handler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == R.string.examine_question_list) {
                ArrayList<QuestionBean> arrayList = (ArrayList<QuestionBean>) msg.obj;
                switch (state) {
                    case STATE_REFRESH:
                        // A refresh replaces the list only when the reply has questions; a null or
                        // empty reply keeps the current list. The adapter is created, and the
                        // countdown started, only the first time.
                        listView.stopRefresh();
                        if (arrayList != null && !arrayList.isEmpty()) {
                            listdata.clear();
                            listdata.addAll(arrayList);
                            if (adapter == null) {
                                adapter = new TestLibAdapter(PracticeLibAty.this,
                                        listdata, checkBean);
                                listView.setAdapter(adapter);
                                threadTime.start();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        break;

                    case STATE_MORE:
                        // A page shorter than 10, or an empty reply, means no more questions, so
                        // load-more is disabled and the adapter shows its button. For example, a
                        // page of 7 grows listdata by 7 and turns load-more off.
                        listView.stopLoadMore();
                        Log.d("dddd", "ming.li on state_more arraysize = " + (arrayList == null ? 0 : arrayList.size()));
                        if (arrayList != null && !arrayList.isEmpty()) {
                            listdata.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            if (arrayList.size() < 10) {
                                listView.setPullLoadEnable(false);
                                if (adapter != null) {
                                    adapter.setShowButton(true);
                                }
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                            if (adapter != null) {
                                adapter.setShowButton(true);
                            }
                        }
                        break;
                    case STATE_NORMAL:

                        if (arrayList != null && !arrayList.isEmpty()) {
                            listdata.addAll(arrayList);
                            adapter = new TestLibAdapter(PracticeLibAty.this,
                                    listdata, checkBean);
                            listView.setAdapter(adapter);
                            threadTime.start();
                            listView.setPullLoadEnable(false);
                        }
                        // Load-more is enabled only when at least 10 questions are held, and then
                        // the button is hidden. With 7 questions, load-more stays off and the
                        // button is shown.
                        if (listdata.size() >= 10) {
                            listView.setPullLoadEnable(true);

                            if (adapter != null) {
                                adapter.setShowButton(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                            if (adapter != null) {
                                adapter.setShowButton(true);
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        break;


                    default:
                        break;
                }

            }
        }
    };


    /**
     * Writes the formatted time into the time view; null is ignored and the previous text stays.
     */
    public void setCountdownTime(String countTime) {
        if (countTime != null) {
            mtxt_time.setText(countTime);
        }
    }

    /**
     * 请求题库列表
     */
    private void loadData(int start, int count) {
        // The request carries the stored username and ticket (empty when absent), the exam id, the
        // page offset and size, and osType "1".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", SharedTools.getString("username", ""));
        hashMap.put("ticket", SharedTools.getString("ticket", ""));
        hashMap.put("examineId", checkBean.examineId);
        hashMap.put("start", start + "");
        hashMap.put("count", count + "");
        hashMap.put("osType", "1");
        RequestBaseBean requestBaseBean = new RequestBaseBean(this, R.string.examine_question_list, hashMap, handler);
        RequestDataUtils.getInatance().requestData(requestBaseBean);
    }


    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Listens for COUNTDOWN_CHANGED_ACTION, the action that threadTime broadcasts every
        // second.
        receiver = new CountdownReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(COUNTDOWN_CHANGED_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PracticeLibAty");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PracticeLibAty");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing btime lets threadTime finish its current sleep and exit; receiver is set to
        // null after unregistering so the check above skips it afterwards.
        btime = false;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
