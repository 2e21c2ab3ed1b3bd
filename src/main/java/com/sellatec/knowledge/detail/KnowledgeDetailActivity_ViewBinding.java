/*
 * Connects the detail activity's fields and click handling to its layout. The constructor looks up
 * each view by id, casts it, and assigns it to the matching activity field. It gives every
 * clickable view a debouncing listener that forwards to onClickedView, and it keeps a reference to
 * each of those views. unbind uses those references to detach the listeners and null the fields,
 * and it may run only once.
 */
package com.sellatec.knowledge.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;

public class KnowledgeDetailActivity_ViewBinding implements Unbinder {
  private KnowledgeDetailActivity target;

  /**
   * These seven fields hold the views that received click listeners; they are kept only so unbind
   * can remove those listeners.
   */
  private View view7f070238;

  private View view7f070233;

  private View view7f070232;

  private View view7f0700df;

  private View view7f0700eb;

  private View view7f0700e0;

  private View view7f070048;

  @UiThread
  public KnowledgeDetailActivity_ViewBinding(KnowledgeDetailActivity target) {
    // Searches the whole window, using the decor view as the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KnowledgeDetailActivity_ViewBinding(final KnowledgeDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the quoted text names the field and method
    // in that error message.
    view = Utils.findRequiredView(source, R.id.tab_info, "field 'linearTabInfo' and method 'onClickedView'");
    target.linearTabInfo = Utils.castView(view, R.id.tab_info, "field 'linearTabInfo'", LinearLayout.class);
    view7f070238 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap triggers the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_content, "field 'linearTabContent' and method 'onClickedView'");
    target.linearTabContent = Utils.castView(view, R.id.tab_content, "field 'linearTabContent'", LinearLayout.class);
    view7f070233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_comment, "field 'linearTabComment' and method 'onClickedView'");
    target.linearTabComment = Utils.castView(view, R.id.tab_comment, "field 'linearTabComment'", LinearLayout.class);
    view7f070232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    // The pager gets a field but no click listener, so no view reference is kept for it.
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_addcomment, "field 'mImgComment' and method 'onClickedView'");
    target.mImgComment = Utils.castView(view, R.id.img_addcomment, "field 'mImgComment'", ImageView.class);
    view7f0700df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_favourite, "field 'mImgFavourite' and method 'onClickedView'");
    target.mImgFavourite = Utils.castView(view, R.id.img_favourite, "field 'mImgFavourite'", ImageView.class);
    view7f0700eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_addzan, "field 'mImgDianzan' and method 'onClickedView'");
    target.mImgDianzan = Utils.castView(view, R.id.img_addzan, "field 'mImgDianzan'", ImageView.class);
    view7f0700e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    // The back button has a listener but no field, because onClickedView identifies it only by id.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onClickedView'");
    view7f070048 = view;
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
    KnowledgeDetailActivity target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearTabInfo = null;
    target.linearTabContent = null;
    target.linearTabComment = null;
    target.mViewPage = null;
    target.mImgComment = null;
    target.mImgFavourite = null;
    target.mImgDianzan = null;

    // Removing each listener also drops the anonymous listener's reference to target, so no view
    // keeps the activity reachable.
    view7f070238.setOnClickListener(null);
    view7f070238 = null;
    view7f070233.setOnClickListener(null);
    view7f070233 = null;
    view7f070232.setOnClickListener(null);
    view7f070232 = null;
    view7f0700df.setOnClickListener(null);
    view7f0700df = null;
    view7f0700eb.setOnClickListener(null);
    view7f0700eb = null;
    view7f0700e0.setOnClickListener(null);
    view7f0700e0 = null;
    view7f070048.setOnClickListener(null);
    view7f070048 = null;
  }
}
