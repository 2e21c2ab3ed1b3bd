/*
 * Exposes com.sellatec.train.newview.XListView under this package; every constructor passes its
 * arguments straight through and adds no behaviour.
 */
package com.sellatec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older package's name for the same pull-to-refresh list.
 */
public class XListView extends com.sellatec.train.newview.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
