/*
 * Binds FavoriteKnowledgeListFragment's xListView field to the x_list_view view of its layout,
 * which must exist and be an XListView, and clears the field on unbind. Unbinding twice throws,
 * because the first call sets target to null.
 */
package com.sellatec.knowledge.favoriteList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

public class FavoriteKnowledgeListFragment_ViewBinding implements Unbinder {
  private FavoriteKnowledgeListFragment target;

  @UiThread
  public FavoriteKnowledgeListFragment_ViewBinding(FavoriteKnowledgeListFragment target,
      View source) {
    this.target = target;

    target.xListView = Utils.findRequiredViewAsType(source, R.id.x_list_view, "field 'xListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteKnowledgeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xListView = null;
  }
}
