/*
 * Exposes com.sellatec.train.newview.BaseDialog under this package; both constructors only pass
 * their arguments through.
 */
package com.sellatec.view.dialog;

import android.content.Context;

/**
 * The older package's name for the same dialog base.
 */
public abstract class BaseDialog extends com.sellatec.train.newview.BaseDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
