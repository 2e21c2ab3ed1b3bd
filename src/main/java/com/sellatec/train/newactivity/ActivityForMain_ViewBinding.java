/*
 * Binds the main screen's tab views, a knowledge image, two relative layouts and two text actions
 * from a root view into fields of ActivityForMain, and clears them again on unbind. The
 * one-argument constructor uses the activity window's decor view as the root, so it should run
 * only after the content view has been set. Each lookup is required, so a missing id or wrong view
 * type fails during construction rather than later when a field is used. unbind may be called
 * once.
 */
package com.sellatec.train.newactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.TextViewPlus;

public class ActivityForMain_ViewBinding implements Unbinder {
  private ActivityForMain target;

  @UiThread
  public ActivityForMain_ViewBinding(ActivityForMain target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityForMain_ViewBinding(ActivityForMain target, View source) {
    this.target = target;

    target.tab_train = Utils.findRequiredViewAsType(source, R.id.tab_main_train,
        "field 'tab_train'", TextViewPlus.class);
    target.tab_assessment = Utils.findRequiredViewAsType(source, R.id.tab_main_assessment,
        "field 'tab_assessment'", TextViewPlus.class);
    target.tab_group = Utils.findRequiredViewAsType(source, R.id.tab_main_group, "field 'tab_group'", TextViewPlus.class);
    // Only tab_knowledge is looked up without a type, so it stays a plain View while the other
    // tabs are TextViewPlus.
    target.tab_knowledge = Utils.findRequiredView(source, R.id.tab_main_knowledge, "field 'tab_knowledge'");
    target.tab_pc = Utils.findRequiredViewAsType(source, R.id.tab_main_pccenter,
        "field 'tab_pc'", TextViewPlus.class);
    target.main_knowledge = Utils.findRequiredViewAsType(source, R.id.main_knowledge,
        "field 'main_knowledge'", ImageView.class);
    target.layout12 = Utils.findRequiredViewAsType(source, R.id.layout12, "field 'layout12'",
        RelativeLayout.class);
    target.layout13 = Utils.findRequiredViewAsType(source, R.id.layout13, "field 'layout13'",
        RelativeLayout.class);
    target.txt_select = Utils.findRequiredViewAsType(source, R.id.txt_select, "field 'txt_select'",
        TextView.class);
    target.txt_delete = Utils.findRequiredViewAsType(source, R.id.txt_delete, "field 'txt_delete'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityForMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before clearing fields makes any second unbind call hit the check
    // above and throw.
    this.target = null;

    target.tab_train = null;
    target.tab_assessment = null;
    target.tab_group = null;
    target.tab_knowledge = null;
    target.tab_pc = null;
    target.main_knowledge = null;
    target.layout12 = null;
    target.layout13 = null;
    target.txt_select = null;
    target.txt_delete = null;
  }
}
