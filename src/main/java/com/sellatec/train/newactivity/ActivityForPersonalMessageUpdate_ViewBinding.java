/*
 * Binds the views of ActivityForPersonalMessageUpdate by id and later clears them. Each field is
 * found under the given root view through Utils.findRequiredViewAsType, which casts the view to
 * the field's type and fails with the quoted field description if the id is missing. unbind may be
 * called only once, after which the activity's view fields are null.
 */
package com.sellatec.train.newactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellatec.train.R;

public class ActivityForPersonalMessageUpdate_ViewBinding implements Unbinder {
  private ActivityForPersonalMessageUpdate target;

  @UiThread
  public ActivityForPersonalMessageUpdate_ViewBinding(
      ActivityForPersonalMessageUpdate target) {
    // Uses the window's decor view as the search root, so any id in the activity's content view
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityForPersonalMessageUpdate_ViewBinding(ActivityForPersonalMessageUpdate target,
      View source) {
    this.target = target;

    target.button_back_personal_message_update = Utils.findRequiredViewAsType(source, R.id.button_back_personal_message_update, "field 'button_back_personal_message_update'", ImageView.class);
    target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'edit_email'", EditText.class);
    // The province and region ids are TextViews and are stored in the edit_-named fields of that
    // type.
    target.edit_shengfen = Utils.findRequiredViewAsType(source, R.id.txt_shengfen, "field 'edit_shengfen'", TextView.class);
    target.edit_dishi = Utils.findRequiredViewAsType(source, R.id.txt_dishi, "field 'edit_dishi'", TextView.class);
    target.edit_zuzhijiegou = Utils.findRequiredViewAsType(source, R.id.edit_zuzhijigou, "field 'edit_zuzhijiegou'", EditText.class);
    target.txt_qudao = Utils.findRequiredViewAsType(source, R.id.txt_qudao, "field 'txt_qudao'", TextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'submitButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityForPersonalMessageUpdate target = this.target;
    // target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once unbinding is done.
    target.button_back_personal_message_update = null;
    target.edit_name = null;
    target.edit_phone = null;
    target.edit_email = null;
    target.edit_shengfen = null;
    target.edit_dishi = null;
    target.edit_zuzhijiegou = null;
    target.txt_qudao = null;
    target.submitButton = null;
  }
}
