/*
 * Base activity that hides the title bar, records the subclass's simple name as a log tag, and
 * offers a spinner progress dialog plus a helper to start another activity. Subclasses supply
 * initView and initData, and can use the state constants and the page count of 10.
 */
package com.sellatec.knowledge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.sellatec.util.Logger;

public abstract class NewBaseActivity extends FragmentActivity {

    public static final int STATE_NORMAL = 1001;
    public static final int STATE_REFRESH = 1002;
    public static final int STATE_MORE = 1003;
    protected int state = STATE_NORMAL;
    public final static int count = 10;

    public ProgressDialog dialog;
    /**
     * Because tag is static, all instances share it, and it holds the name of whichever subclass
     * ran onCreate last.
     */
    protected static String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set, so this has to run
        // before a subclass sets its layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tag = getClass().getSimpleName();
        Logger.i(tag,this.getClass().getSimpleName());
    }

    public abstract void initView();
    public abstract void initData();


    //显示加载进度框
    public void showDialog(Context context){
        // Each call creates a new dialog and overwrites the field, and dismissDialog closes only
        // the one stored last.
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

    }
    //隐藏进度框
    public void dismissDialog(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            // Clearing the field makes a second dismissDialog call a no-op.
            dialog = null;

        }

    }

    public static void activityShow(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }
}
