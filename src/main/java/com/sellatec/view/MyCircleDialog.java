/*
 * Sign-in dialog: tapping the button sends a sign-in request carrying the stored username and
 * ticket, and the reply reaches the handler as a message whose what is the sign-in command id. A
 * numeric reply picks an image for 1 to 5, which is shown and scaled; when the animation ends the
 * image is hidden and the dialog dismissed. A null or non-numeric reply shows a failure toast and
 * dismisses at once. The views and animation are set up in onCreate, so showPoint works only after
 * the dialog has been created.
 */
package com.sellatec.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class MyCircleDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView show_point;
    private Animation scaleAnimation;
    private View positiveButton;
    /**
     * Handler bound to the looper of the thread that constructs the dialog; it ignores every
     * message except the sign-in command.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.string.cmd_jifen_signin) {
                if (msg.obj != null) {
                    int score = 0;
                    try {
                        // msg.obj is cast to String, so a reply of another type also lands in the
                        // catch block and counts as a failure.
                        score = Integer.parseInt((String) msg.obj);
                    } catch (Exception e) {
                        Toast.makeText(context,"签到失败！",Toast.LENGTH_LONG).show();
                        dismiss();
                        return;
                    }
                    Log.i("MyCircleDialog", "wei.lin on sign result = " + score);
                    showPoint(score);
                } else {
                    Toast.makeText(context,"签到失败！",Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }
        }
    };

    public MyCircleDialog(Context context) {
        super(context, R.style.myCircleDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_circle_dialog);
        initView();
        initAnim();
    }

    private void initAnim() {
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_ani1);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                show_point.setVisibility(View.GONE);
                dismiss();
            }
        });
    }

    private void initView() {
        positiveButton = findViewById(R.id.signInButton);
        show_point = (ImageView) findViewById(R.id.show_point);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInButton) {
            Log.i("MyCircleDialog", "wei.lin on MyCircleDialog onclick");
            signIn();
        }
    }

    public void showPoint(int value) {
        // A value outside 1 to 5 leaves whatever image the view already holds, yet it is still
        // shown and animated.
        switch (value) {
            case 1:
                show_point.setImageResource(R.drawable.point_1);
                break;
            case 2:
                show_point.setImageResource(R.drawable.point_2);
                break;
            case 3:
                show_point.setImageResource(R.drawable.point_3);
                break;
            case 4:
                show_point.setImageResource(R.drawable.point_4);
                break;
            case 5:
                show_point.setImageResource(R.drawable.point_5);
                break;
        }
        show_point.setVisibility(View.VISIBLE);
        show_point.startAnimation(scaleAnimation);
    }

    private void signIn() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // os and osType are fixed values; username and ticket come from SharedTools with an
        // empty-string default.
        parameters.put("os", "2");
        parameters.put("osType", "1");
        parameters.put("username", SharedTools.getString("username", ""));
        parameters.put("ticket", SharedTools.getString("ticket", ""));
        // The handler travels with the request, and handleMessage expects the reply tagged with
        // this same command id.
        RequestBaseBean requestBaseBean = new RequestBaseBean(context, R.string.cmd_jifen_signin, parameters,
                handler, false);
        RequestDataUtils.getInatance().requestData(requestBaseBean);
    }

}
