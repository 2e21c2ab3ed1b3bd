/*
 * Base fragment with the same paging states as the activity base, a page count of 20 and message
 * result codes. It also provides a spinner progress dialog and a helper that hides the soft
 * keyboard for a given EditText. Subclasses implement initView and initData and may override
 * onClickedView, which does nothing here.
 */
package com.sellatec.knowledge;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public abstract class NewBaseFragment extends Fragment {

    public static final int STATE_NORMAL = 1001;
    public static final int STATE_REFRESH = 1002;
    public static final int STATE_MORE = 1003;
    protected int state = STATE_NORMAL;
    public final static int count = 20;

    public static final int RESPONSE = 1000;//消息常量
    /** 成功*/
    public static final int SUCCESS = 1;
    /** 失败*/
    public static final int ERROE = 2;
    /** 其它*/
    public static final int OTHER = 3;

    public ProgressDialog dialog;

    protected void onClickedView(View view) {}

    protected abstract void initView();
    protected abstract void initData();


    //显示加载进度框
    public void showDialog(NewBaseFragment base){
        // The dialog is built on the activity of the fragment passed in but stored in this
        // fragment's field; that fragment must be attached, or getActivity returns null.
        dialog = new ProgressDialog(base.getActivity());
        dialog.setMessage("正在加载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

    }
    //隐藏进度框
    public void dismissDialog(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;

        }

    }

    // 和Activity的隐藏软件盘，不一样。只有Activity才具备getWindow()方法的
    protected void hideInputSoftBoard(EditText editText){
        // This fragment must be attached, since its activity supplies the input method service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while input is active; flag 0 adds no extra hide condition.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
