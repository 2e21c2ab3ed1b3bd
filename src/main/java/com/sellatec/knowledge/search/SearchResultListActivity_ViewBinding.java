/*
 * Wires the search screen's views and click handlers. It finds the input field and the list by id,
 * assigns them to the activity, and sends both the search and cancel clicks to onClickedView
 * through debouncing listeners. It keeps the clicked views so that unbind can remove their
 * listeners and clear the activity's references; unbind may run only once.
 */
package com.sellatec.knowledge.search;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

public class SearchResultListActivity_ViewBinding implements Unbinder {
  private SearchResultListActivity target;

  private View view2131165942;

  private View view2131165872;

  @UiThread
  public SearchResultListActivity_ViewBinding(SearchResultListActivity target) {
    // Searches the window's decor view for the views, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultListActivity_ViewBinding(final SearchResultListActivity target,
      View source) {
    this.target = target;

    View view;
    target.editInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'editInput'", EditText.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.x_list_view, "field 'xListView'", XListView.class);
    view = Utils.findRequiredView(source, R.id.txt_search, "method 'onClickedView'");
    view2131165942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onClickedView'");
    view2131165872 = view;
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
    SearchResultListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editInput = null;
    target.xListView = null;

    view2131165942.setOnClickListener(null);
    view2131165942 = null;
    view2131165872.setOnClickListener(null);
    view2131165872 = null;
  }
}
