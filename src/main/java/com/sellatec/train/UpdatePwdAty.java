/*
 * Lets a signed-in user change their password. The confirm button runs a fixed chain of checks on
 * the three text fields and stops with a toast at the first failure. Only when every check passes
 * does modifyPassword send the old and new passwords, with the stored username and ticket, through
 * RequestDataUtils. The reply reaches handler, which stores a digest of the new password, clears
 * the fields and sets the result. Touches outside the focused text field hide the keyboard.
 */
package com.sellatec.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class UpdatePwdAty extends BaseAty {

    private EditText edit_old, edit_new, edit_confirmnew;
    private Button btn_confirm;
    private ImageView img_back;
    /**
     * Each lookahead demands one kind of character: a digit, an upper-case letter, a lower-case
     * letter and one of the listed symbols; the 8–16 length is tested by the trimmed-length checks
     * that run before it in onClick.
     */
    private static final String regex = "^.*(?=.{8,16})(?=.*\\d)(?=.*[A-Z])(?=.*[a-z])(?=.*[!@#$%^&*?_.\\(\\)]).*$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        initView();
        processBiz();
        setListener();
    }


    /**
     * Records RESULT_OK with an empty Intent for the activity that started this one; it does not
     * close the screen itself.
     */
    public void goBack() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Checks run in a fixed order and each failure returns at once, so the user sees
                // only the first problem; the old password is only tested for being non-blank.
                if (edit_old.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getLayoutInflater().getContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String new_password = edit_new.getText().toString();
                if (new_password.trim().length() <= 0) {
                    Toast.makeText(getLayoutInflater().getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is measured after trimming, so "  Abc1!xyz  " counts as 8 characters, not
                // 12, while the regex and the equality test below use the untrimmed text.
                if (new_password.trim().length() > 16 || new_password.trim().length() < 8) {
                    Toast.makeText(getLayoutInflater().getContext(), "密码长度为8-16个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!new_password.matches(regex)) {
                    Toast.makeText(getLayoutInflater().getContext(), "密码需数字，字母大小写，特殊字符!@#$%^&*?_.()，长度为8-16", Toast.LENGTH_SHORT).show();
                    return;
                }
                String confirmpwd = edit_confirmnew.getText().toString();
                if (confirmpwd.trim().length() <= 0) {
                    Toast.makeText(getLayoutInflater().getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (confirmpwd.trim().length() > 16 || confirmpwd.trim().length() < 8) {
                    Toast.makeText(getLayoutInflater().getContext(), "密码长度为8-16个字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compared exactly, untrimmed and case-sensitive, so a trailing space in only one
                // field makes them differ.
                if (!new_password.equals(confirmpwd)) {
                    Toast.makeText(getLayoutInflater().getContext(), "确认密码和新密码不同", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the new password is passed; modifyPassword reads the old one from edit_old
                // itself.
                modifyPassword(new_password);
                break;
            case R.id.button_back:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        edit_old = (EditText) findViewById(R.id.edit_old);
        edit_new = (EditText) findViewById(R.id.edit_new);
        edit_confirmnew = (EditText) findViewById(R.id.edit_confirmnew);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        img_back = (ImageView) findViewById(R.id.button_back);
    }

    @Override
    protected void processBiz() {
        edit_old.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    protected void setListener() {
        btn_confirm.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Runs before any view sees the touch, so a tap outside the focused field closes the keyboard
     * while the touch still goes on to its normal target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; comparisons are strict, so an edge counts as outside. For a field at left 40, top
     * 200, 300 wide and 60 high, the box spans x 40–340 and y 200–260, and a tap at (100, 300)
     * returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * A null token means there is no window to hide the keyboard from, so nothing is done.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Acts only on a message whose what equals R.string.user_modifypw, the same id given to
     * RequestBaseBean in modifyPassword, and ignores all others.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == R.string.user_modifypw) {
                Toast.makeText(getLayoutInflater().getContext(), "成功修改密码", Toast.LENGTH_SHORT).show();
                // Must run before the fields are cleared below, since it reads the new password
                // from edit_new.
                SharedTools.setString("bak_pwd", SharedTools.digest(edit_new.getText().toString()));
                edit_old.setText("");
                edit_new.setText("");
                edit_confirmnew.setText("");
                SharedTools.setBoolean("isnewpassword", true);
                goBack();
            }
        }

        ;
    };

    private void modifyPassword(String pasword) {
        if (pasword == null) {
            return;
        }
        HashMap<String, String> mapParams = new HashMap<String, String>();
        // username and ticket fall back to "" when unset, so they are sent as empty strings rather
        // than left out.
        mapParams.put("username", SharedTools.getString("username", ""));
        mapParams.put("oldPassword", edit_old.getText().toString());
        mapParams.put("newPassword", pasword);
        mapParams.put("ticket", SharedTools.getString("ticket", ""));
        mapParams.put("os", "2");
        mapParams.put("osType", "1");
        RequestBaseBean bean = new RequestBaseBean(getLayoutInflater().getContext(), R.string.user_modifypw, mapParams,
                handler);
        RequestDataUtils.getInatance().requestData(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause; the two calls must stay paired.
        MobclickAgent.onPageStart("UpdatePwdAty");
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdatePwdAty");
        MobclickAgent.onPause(this);
    }

}
