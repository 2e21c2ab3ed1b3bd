/*
 * Connects KnowledgeMainActivity's four tab views to its fields and routes their clicks to
 * onClickedView. Each view is also kept in its own private field, so unbind can remove the click
 * listener set on it.
 */
package com.sellatec.knowledge.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.TextViewPlus;

public class KnowledgeMainActivity_ViewBinding implements Unbinder {
  private KnowledgeMainActivity target;

  private View view7f07023d;

  private View view7f07023e;

  private View view7f07023b;

  private View view7f070240;

  /**
   * Uses the activity's decor view as the root in which the tab ids are looked up.
   */
  @UiThread
  public KnowledgeMainActivity_ViewBinding(KnowledgeMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeMainActivity_ViewBinding(final KnowledgeMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing, and castView fails if the view is not a
    // TextViewPlus. The same find, cast, store and listen steps repeat for each of the other three
    // tabs.
    view = Utils.findRequiredView(source, R.id.tab_main_home, "field 'tabMainHome' and method 'onClickedView'");
    target.tabMainHome = Utils.castView(view, R.id.tab_main_home, "field 'tabMainHome'", TextViewPlus.class);
    view7f07023d = view;
    // DebouncingOnClickListener filters out repeat clicks that come in quick succession, then
    // passes the view to onClickedView, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_main_hot, "field 'tabMainHot' and method 'onClickedView'");
    target.tabMainHot = Utils.castView(view, R.id.tab_main_hot, "field 'tabMainHot'", TextViewPlus.class);
    view7f07023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_main_favourite, "field 'tabMainFavourite' and method 'onClickedView'");
    target.tabMainFavourite = Utils.castView(view, R.id.tab_main_favourite, "field 'tabMainFavourite'", TextViewPlus.class);
    view7f07023b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_main_my, "field 'tabMainMy' and method 'onClickedView'");
    target.tabMainMy = Utils.castView(view, R.id.tab_main_my, "field 'tabMainMy'", TextViewPlus.class);
    view7f070240 = view;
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
    KnowledgeMainActivity target = this.target;
    // Only the first unbind succeeds; after it, target is null and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMainHome = null;
    target.tabMainHot = null;
    target.tabMainFavourite = null;
    target.tabMainMy = null;

    // Listeners are removed before the references are dropped, so later taps no longer reach the
    // activity.
    view7f07023d.setOnClickListener(null);
    view7f07023d = null;
    view7f07023e.setOnClickListener(null);
    view7f07023e = null;
    view7f07023b.setOnClickListener(null);
    view7f07023b = null;
    view7f070240.setOnClickListener(null);
    view7f070240 = null;
  }
}
