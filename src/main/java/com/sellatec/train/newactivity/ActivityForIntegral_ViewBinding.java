/*
 * Links ActivityForIntegral's six view fields to the views with matching ids and clears them
 * again. The constructors look up each id in a root view and store the result in its field. unbind
 * nulls those fields and works only once: it clears the stored target first, so a second call
 * finds it null and throws.
 */
package com.sellatec.train.newactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellatec.train.R;

@SuppressWarnings("ALL")
public class ActivityForIntegral_ViewBinding implements Unbinder {
  private ActivityForIntegral target;

  @UiThread
  public ActivityForIntegral_ViewBinding(ActivityForIntegral target) {
    // With no root view given, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityForIntegral_ViewBinding(ActivityForIntegral target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in the quoted text, if the id is absent or the view is
    // not of the requested class.
    target.button_back = Utils.findRequiredViewAsType(source, R.id.button_back_integral, "field 'button_back'", ImageView.class);
    target.coreView = Utils.findRequiredViewAsType(source, R.id.txt_current_core_show, "field 'coreView'", TextView.class);
    target.sign_result = Utils.findRequiredViewAsType(source, R.id.txt_sign_result, "field 'sign_result'", TextView.class);
    target.read_result = Utils.findRequiredViewAsType(source, R.id.txt_read_result, "field 'read_result'", TextView.class);
    target.exam_result = Utils.findRequiredViewAsType(source, R.id.txt_exam_result, "field 'exam_result'", TextView.class);
    target.praise_result = Utils.findRequiredViewAsType(source, R.id.txt_praise_result, "field 'praise_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityForIntegral target = this.target;
    // A repeated unbind ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button_back = null;
    target.coreView = null;
    target.sign_result = null;
    target.read_result = null;
    target.exam_result = null;
    target.praise_result = null;
  }
}
