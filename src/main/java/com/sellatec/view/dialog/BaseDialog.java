package com.sellatec.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's dialogs. Subclasses call setContentView, then initView, processBiz and
 * setListener themselves, so the constructor does none of it.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Finds the views of the content layout. */
	protected abstract void initView();

	/** Fills the views and starts the dialog's work. */
	protected abstract void processBiz();

	/** Hooks up the listeners, usually this. */
	protected abstract void setListener();
}
