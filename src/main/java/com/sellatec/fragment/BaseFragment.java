/*
 * Base for the list fragments: subclasses fill in initView, processBiz and setLisenter. They share
 * the state field, whose STATE_ values mark a first load, a refresh or a load more, along with the
 * page size count of 20 and a loading dialog.
 */
package com.sellatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

	protected int state = STATE_NORMAL;
	
	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	protected abstract void initView(View view);

	/**
	 * 初始化业务处理
	 */
	protected abstract void processBiz();

	/**
	 * 设置监听事件
	 */
	protected abstract void setLisenter();
	
	/**
	 * 刷新数据
	 */
	public void refreshData(){
	}

	protected  void hideInputSoftBoard(EditText v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hiding is asked for only when the input method reports itself active.
		if (imm.isActive()) { 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	public ProgressDialog dialog;
	public void showDialog(BaseFragment context) {
		dialog = new ProgressDialog(context.getActivity());
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
	}

	/**
	 * The reference is cleared only when the dialog was showing; a dialog that is already hidden
	 * stays referenced.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public static final int RESPONSE = 1000;
	public static final int SUCCESS = 1;
	public static final int ERROE = 2;//数据错误
	public static final int OTHER = 3;
	public static final int STATE_NORMAL = 1001;
	public static final int STATE_REFRESH = 1002;
	public static final int STATE_MORE = 1003;
	public static final int  count = 20;
}
