/*
 * Lets the user edit their profile. processBiz fills the form from values kept in SharedTools. The
 * submit button runs doSubmit, which checks name, phone, email and organization in that order and
 * stops at the first failure with a toast. When all four pass, it sends one request through
 * RequestDataUtils with mHandler as the callback. The reply, matched by the request's string
 * resource id, makes mHandler copy the submitted values back into SharedTools under the same keys
 * processBiz reads, then close the screen.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:个人中心-修改资料
 */
public class ActivityForPersonalMessageUpdate extends BaseAty {

    @BindView(R.id.button_back_personal_message_update)
    ImageView button_back_personal_message_update;

    @BindView(R.id.edit_name)
    EditText edit_name;//姓名

    @BindView(R.id.edit_phone)
    EditText edit_phone;//电话

    @BindView(R.id.edit_email)
    EditText edit_email;//邮箱

    @BindView(R.id.txt_shengfen)
    TextView edit_shengfen;//省份

    @BindView(R.id.edit_zuzhijigou)
    EditText edit_zuzhijiegou;//组织结构

    @BindView(R.id.txt_dishi)
    TextView edit_dishi;//地市

    @BindView(R.id.txt_qudao)
    TextView txt_qudao;//渠道

    @BindView(R.id.button_submit)
    Button submitButton;

    /**
     * Last values read by doSubmit. mHandler later persists these same fields, so they must be
     * filled before the request goes out.
     */
    String name = "";//姓名
    String mobile = "";//电话
    String email = "";//邮箱
    String zuzhijiegou = "";//组织结构

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before processBiz writes stored values into them. Listeners are attached
        // last, once submitButton and the back image exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_personal_message_update);
        ButterKnife.bind(this);
        initView();
        processBiz();
        setListener();
    }

    /**
     * 更新用户信息
     */
    private void doSubmit(){
        //姓名
        if(edit_name != null){
            // If edit_name were null, name would keep its previous value, which must still be
            // non-empty to pass.
            name = edit_name.getText().toString();
        }
        if(name == null || name.equals("")){
            Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        //电话
        if(edit_phone != null){
            // The format check runs before the empty check, so an empty phone box shows the format
            // toast. The empty check below only applies when edit_phone is null and mobile is
            // still empty.
            mobile = edit_phone.getText().toString();
            if(!isMobileNO(mobile)){
                Toast.makeText(this, "请输入正确电话号码", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(mobile == null || mobile.equals("")){
            Toast.makeText(this, "电话不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        //邮箱
        if(edit_email != null){
            // As with the phone, an empty email box fails the format check first and never reaches
            // the empty-check toast.
            email = edit_email.getText().toString();
            if(!this.isEmailFormat(email)){
                Toast.makeText(this, "请输入正确邮箱地址", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(email == null || email.equals("")){
            Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        //组织结构
        if(edit_zuzhijiegou != null){
            zuzhijiegou = edit_zuzhijiegou.getText().toString();
        }
        if(zuzhijiegou == null || zuzhijiegou.equals("")){
            Toast.makeText(this, "组织结构不能为空！", Toast.LENGTH_LONG).show();
            return;
        }

        // Request parameters are the four validated fields plus the username and ticket kept in
        // SharedTools, each defaulting to an empty string when absent.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("os", "2");
        paramsMap.put("osType", "1");
        paramsMap.put("nickname", this.name);
        paramsMap.put("mobile", this.mobile);
        paramsMap.put("email", this.email);
        paramsMap.put("depname",this.zuzhijiegou);
        paramsMap.put("username",SharedTools.getString("username",""));
        paramsMap.put("ticket",SharedTools.getString("ticket",""));
        // The string resource id also serves as the request code that mHandler matches against
        // msg.what.
        RequestBaseBean baseBean = new RequestBaseBean(this, R.string.update_user_message,
                paramsMap, mHandler,false);
        RequestDataUtils.getInatance().requestData(baseBean);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message with this code ends the edit. The reply in msg.obj is only logged, then
            // the form values are saved and the screen closes.
            if (msg.what == R.string.update_user_message) {
                Log.i("PersonalMsgUpdate", "dev.user on handleMessage result = " + msg.obj);

                // These keys match the ones processBiz reads, with the organization stored as
                // orgDnName, so reopening the screen shows the new values.
                SharedTools.setString("nickname", name);
                SharedTools.setString("mobile", mobile);
                SharedTools.setString("orgDnName", zuzhijiegou);
                SharedTools.setString("email", email);

                ActivityForPersonalMessageUpdate.this.finish();

            }
        }
    };

    /**
     * page init
     */
    protected void initView() {
        // Looks up by id the same views that ButterKnife.bind already assigned, so each field ends
        // up holding the view from the inflated layout.
        button_back_personal_message_update = (ImageView) findViewById(R.id.button_back_personal_message_update);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_shengfen = (TextView) findViewById(R.id.txt_shengfen);
        edit_zuzhijiegou = (EditText) findViewById(R.id.edit_zuzhijigou);
        edit_dishi = (TextView) findViewById(R.id.txt_dishi);
        txt_qudao = (TextView) findViewById(R.id.txt_qudao);
        submitButton = (Button) findViewById(R.id.button_submit);


    }

    /**
     * 正则表达式：验证手机号
     */
    public boolean isMobileNO(String mobile) {
        // Matches exactly 11 digits starting with 13x, 15x (x any digit except 4) or 18x. For
        // example, 13812345678 passes, while 15412345678 and the 10-digit 1381234567 fail.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * 验证邮箱地址是否正确
     */
    private boolean isEmailFormat(String email){
        boolean tag = true;
        // Matches word characters optionally joined by -, + or ., then @, then a domain of word
        // characters joined by - or ., ending in a dot and more word characters. For example,
        // a.b@c-d.com passes and a@b fails.
        final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.matches()) {
            tag = false;
        }
        return tag;
    }

    /**
     * page logic
     */
    protected void processBiz() {

        String nickname = SharedTools.getString("nickname","");
        // Only non-empty stored values are written, so a field with nothing saved keeps the text
        // from the layout.
        if(!nickname.equals("")){
            edit_name.setText(nickname);
        }

        String mobile = SharedTools.getString("mobile","");
        if(!mobile.equals("")){
            edit_phone.setText(mobile);
        }

        String email = SharedTools.getString("email","");
        if(!email.equals("")){
            edit_email.setText(email);
        }

        // Province, region and channel go into TextViews for display only. doSubmit does not read
        // or send them.
        String shengfen = SharedTools.getString("province","");
        if(!shengfen.equals("")){
            edit_shengfen.setText(shengfen);
        }

        String dishi = SharedTools.getString("region","");
        if(!dishi.equals("")){
            edit_dishi.setText(dishi);
        }

        String zuzhijiegou = SharedTools.getString("orgDnName","");
        if(!zuzhijiegou.equals("")){
            edit_zuzhijiegou.setText(zuzhijiegou);
        }

        String qudao = SharedTools.getString("channel","");
        if(!qudao.equals("")){
            txt_qudao.setText(qudao);
        }
    }

    /**
     * set listener
     */
    protected void setListener() {
        submitButton.setOnClickListener(this);
        button_back_personal_message_update.setOnClickListener(this);
    }

    /**
     * Handles the clicks registered in setListener by view id. The back image closes the screen
     * without saving, and submit runs validation and the request.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_personal_message_update://返回
                ActivityForPersonalMessageUpdate.this.finish();
                break;
            case R.id.button_submit://提交
                this.doSubmit();
                break;
            default:
                break;
        }
    }
}
