/*
 * Shows the user's point total and whether four daily tasks (sign-in, reading, exam, praise) are
 * done. onCreate sets the layout, binds and looks up the views, then attaches the back listener.
 * Each onResume sends a day-task request that carries mHandler. The reply comes back through
 * mHandler, which writes the points and a done or unfinished label and colour into each view. The
 * back button is the only click handled, and it closes the screen.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForGetDayTask;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class ActivityForIntegral extends BaseAty {

    @BindView(R.id.button_back_integral)
    ImageView button_back;
    @BindView(R.id.txt_current_core_show)
    TextView coreView;//当前积分
    @BindView(R.id.txt_sign_result)
    TextView sign_result;//签到结果
    @BindView(R.id.txt_read_result)
    TextView read_result;//阅读结果
    @BindView(R.id.txt_exam_result)
    TextView exam_result;//考试结果
    @BindView(R.id.txt_praise_result)
    TextView praise_result;//点赞结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind and initView, since both look views up in
        // it.
        setContentView(R.layout.activity_for_integral_show);
        ButterKnife.bind(this);

        // initView runs before setListener, which dereferences button_back.
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in onCreate fetches the task status again each time the
        // screen returns to the foreground.
        processBiz();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_back_integral) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Looks up the same ids that ButterKnife already bound and assigns those views again; both
        // searches use the content view set in onCreate.
        button_back = findViewById(R.id.button_back_integral);
        coreView = findViewById(R.id.txt_current_core_show);
        sign_result = findViewById(R.id.txt_sign_result);
        read_result = findViewById(R.id.txt_read_result);
        exam_result = findViewById(R.id.txt_exam_result);
        praise_result = findViewById(R.id.txt_praise_result);
    }

    //获取每日任务完成情况
    @Override
    protected void processBiz() {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("os", "2");
        requestMap.put("osType", "1");
        // Credentials come from SharedTools; if nothing is stored, an empty string is sent for
        // each.
        requestMap.put("username", SharedTools.getString("username",""));
        requestMap.put("ticket", SharedTools.getString("ticket",""));
        // The request carries the id R.string.jifen_get_day_task and mHandler; handleMessage
        // matches the reply by comparing msg.what to that same id.
        RequestBaseBean requestBean = new RequestBaseBean(this,R.string.jifen_get_day_task,requestMap,mHandler,false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the activity, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if(R.string.jifen_get_day_task == msg.what){
                BeanForGetDayTask bean = (BeanForGetDayTask) msg.obj;
                // A null payload returns early and leaves every view as it was.
                if(null == bean){
                    Log.i("ActivityForIntegral","dev.user on handleMessage bean = null");
                    return;
                }

                if(null != coreView){
                    // The point value gets 分 appended, so a point of 30 shows as 30分.
                    coreView.setText(bean.point + "分");
                }else{
                    Log.i("ActivityForIntegral","dev.user on coreView = null");
                }

                // Each task view follows one rule: true shows txt_download_tab_ok in green, false
                // shows txt_accessment_status_unfinished in core_color2, and a null view is
                // skipped without a log.
                if(null != sign_result){
                    if(bean.bsign){
                        sign_result.setText(getResources().getString(R.string.txt_download_tab_ok));
                        sign_result.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        sign_result.setText(getResources().getString(R.string.txt_accessment_status_unfinished));
                        sign_result.setTextColor(getResources().getColor(R.color.core_color2));
                    }
                }

                // Reading status comes from bread under the same done or unfinished rule.
                if(null != read_result){
                    if(bean.bread){
                        read_result.setText(getResources().getString(R.string.txt_download_tab_ok));
                        read_result.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        read_result.setText(getResources().getString(R.string.txt_accessment_status_unfinished));
                        read_result.setTextColor(getResources().getColor(R.color.core_color2));
                    }
                }

                // Exam status comes from bexamine under the same rule.
                if(null != exam_result){
                    if(bean.bexamine){
                        exam_result.setText(getResources().getString(R.string.txt_download_tab_ok));
                        exam_result.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        exam_result.setText(getResources().getString(R.string.txt_accessment_status_unfinished));
                        exam_result.setTextColor(getResources().getColor(R.color.core_color2));
                    }
                }

                // Praise status comes from bpraise under the same rule.
                if(null != praise_result){
                    if(bean.bpraise){
                        praise_result.setText(getResources().getString(R.string.txt_download_tab_ok));
                        praise_result.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        praise_result.setText(getResources().getString(R.string.txt_accessment_status_unfinished));
                        praise_result.setTextColor(getResources().getColor(R.color.core_color2));
                    }
                }
            }
        }
    };

}
