/*
 * ButterKnife binding for the profile fragment. The constructor finds the four labels and the
 * logout row in the given view and routes row clicks to onClickedView through a debouncing
 * listener. unbind reverses this by clearing the fields and the listener.
 */
package com.sellatec.knowledge.aboutMe;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;

public class AboutMeFragment_ViewBinding implements Unbinder {
  private AboutMeFragment target;

  private View logoutView;

  @UiThread
  public AboutMeFragment_ViewBinding(final AboutMeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type, and the error
    // message names the field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tvProvince'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_logout_app, "method 'onClickedView'");
    logoutView = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a double
    // tap sends one logout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutMeFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAccount = null;
    target.tvProvince = null;
    target.tvArea = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
