/*
 * Binds HotKnowledgeListFragment's xListView from the inflated layout and clears that reference
 * again on unbind.
 */
package com.sellatec.knowledge.hotList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

public class HotKnowledgeListFragment_ViewBinding implements Unbinder {
  private HotKnowledgeListFragment target;

  @UiThread
  public HotKnowledgeListFragment_ViewBinding(HotKnowledgeListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the layout has no x_list_view or the view found is not an
    // XListView.
    target.xListView = Utils.findRequiredViewAsType(source, R.id.x_list_view, "field 'xListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotKnowledgeListFragment target = this.target;
    // unbind may run only once; a second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xListView = null;
  }
}
