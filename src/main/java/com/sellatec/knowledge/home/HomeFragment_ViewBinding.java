/*
 * Connects a HomeFragment to its inflated layout and detaches it again. The constructor looks up
 * every required view under the source root, stores the ones the fragment reads in the fragment's
 * fields, and routes clicks from twenty-one views to the fragment's single onClickedView handler.
 * Views that only carry a click handler are kept in this object's own fields, because unbind needs
 * them to remove the listeners. The constructor must run once on the UI thread after inflation,
 * and unbind must run at most once when the fragment's views go away.
 */
package com.sellatec.knowledge.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.youth.banner.Banner;

/**
 * Implements Unbinder so that the fragment's teardown can call unbind and drop every view
 * reference and listener set up here.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind clears it; a null value marks the bindings as already
   * cleared.
   */
  private HomeFragment target;

  /**
   * Each View field keeps a clickable view only so unbind can set its listener to null. The
   * fragment never sees these objects through this class.
   */
  private View viewBtnGotoTrain;

  private View viewButtonSearchTrain;

  private View viewLlNewThree;

  private View viewTvLastNewMore;

  private View viewTvHotMore;

  private View viewTvLastUpdateMore;

  private View viewTvAllMore;

  private View viewLlNewOne;

  private View viewLlNewTwo;

  private View viewLlHotOne;

  private View viewLlHotTwo;

  private View viewLlHotThree;

  private View viewLlLastOne;

  private View viewLlLastTwo;

  private View viewLlLastThree;

  private View viewLlAllOne;

  private View viewLlAllTwo;

  private View viewLlAllThree;

  /**
   * Must run on the UI thread after source has been inflated. Any missing id or wrong widget type
   * throws during binding, so the layout must contain every id listed below.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // One temporary variable is reused for each clickable lookup. Its value is copied into a
    // dedicated field before the next lookup overwrites it.
    View view;
    // The description string is used only in the error message when the id is absent. This view
    // serves as both a field and a click target, so it is found once and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.btn_goto_train, "field 'btnGotoTrain' and method 'onClickedView'");
    target.btnGotoTrain = Utils.castView(view, R.id.btn_goto_train, "field 'btnGotoTrain'", ImageView.class);
    viewBtnGotoTrain = view;
    // DebouncingOnClickListener drops a second click that arrives before the first is handled.
    // Every listener here forwards the clicked view, so onClickedView must tell the buttons apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    // Same pattern as above: stored in the fragment as an ImageView and wired to onClickedView.
    view = Utils.findRequiredView(source, R.id.button_search_train, "field 'btnSearchTrain' and method 'onClickedView'");
    target.btnSearchTrain = Utils.castView(view, R.id.button_search_train, "field 'btnSearchTrain'", ImageView.class);
    viewButtonSearchTrain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    // The banner, the four section containers and the twelve title TextViews are only assigned,
    // not clicked. findRequiredViewAsType does the lookup and the type check in one call.
    target.bannerKnowledge = Utils.findRequiredViewAsType(source, R.id.banner_knowledge, "field 'bannerKnowledge'", Banner.class);
    target.llLastNew = Utils.findRequiredViewAsType(source, R.id.ll_last_new, "field 'llLastNew'", LinearLayout.class);
    target.tvNewOne = Utils.findRequiredViewAsType(source, R.id.tv_new_one, "field 'tvNewOne'", TextView.class);
    target.tvNewTwo = Utils.findRequiredViewAsType(source, R.id.tv_new_two, "field 'tvNewTwo'", TextView.class);
    target.tvNewThree = Utils.findRequiredViewAsType(source, R.id.tv_new_three, "field 'tvNewThree'", TextView.class);
    target.llHot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'llHot'", LinearLayout.class);
    target.tvHotOne = Utils.findRequiredViewAsType(source, R.id.tv_hot_one, "field 'tvHotOne'", TextView.class);
    target.tvHotTwo = Utils.findRequiredViewAsType(source, R.id.tv_hot_two, "field 'tvHotTwo'", TextView.class);
    target.tvHotThree = Utils.findRequiredViewAsType(source, R.id.tv_hot_three, "field 'tvHotThree'", TextView.class);
    target.llLastUpdate = Utils.findRequiredViewAsType(source, R.id.ll_last_update, "field 'llLastUpdate'", LinearLayout.class);
    target.tvLastOne = Utils.findRequiredViewAsType(source, R.id.tv_last_one, "field 'tvLastOne'", TextView.class);
    target.tvLastTwo = Utils.findRequiredViewAsType(source, R.id.tv_last_two, "field 'tvLastTwo'", TextView.class);
    target.tvLastThree = Utils.findRequiredViewAsType(source, R.id.tv_last_three, "field 'tvLastThree'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.tvAllOne = Utils.findRequiredViewAsType(source, R.id.tv_all_one, "field 'tvAllOne'", TextView.class);
    target.tvAllTwo = Utils.findRequiredViewAsType(source, R.id.tv_all_two, "field 'tvAllTwo'", TextView.class);
    target.tvAllThree = Utils.findRequiredViewAsType(source, R.id.tv_all_three, "field 'tvAllThree'", TextView.class);
    // The four "more" views and the twelve row layouts below are click targets only. They are not
    // exposed to the fragment, and each is kept in its own field solely for unbind.
    view = Utils.findRequiredView(source, R.id.tv_last_new_more, "method 'onClickedView'");
    viewTvLastNewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hot_more, "method 'onClickedView'");
    viewTvHotMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_last_update_more, "method 'onClickedView'");
    viewTvLastUpdateMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_more, "method 'onClickedView'");
    viewTvAllMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    // The rows are bound in new, hot, latest-update and all order. The tv_* text views assigned
    // earlier are presumably children of these ll_* rows, so a tap on a row reaches the same
    // handler as the section's other rows.
    view = Utils.findRequiredView(source, R.id.ll_new_one, "method 'onClickedView'");
    viewLlNewOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_new_two, "method 'onClickedView'");
    viewLlNewTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_new_three, "method 'onClickedView'");
    viewLlNewThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hot_one, "method 'onClickedView'");
    viewLlHotOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hot_two, "method 'onClickedView'");
    viewLlHotTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hot_three, "method 'onClickedView'");
    viewLlHotThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_last_one, "method 'onClickedView'");
    viewLlLastOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_last_two, "method 'onClickedView'");
    viewLlLastTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_last_three, "method 'onClickedView'");
    viewLlLastThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all_one, "method 'onClickedView'");
    viewLlAllOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all_two, "method 'onClickedView'");
    viewLlAllTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all_three, "method 'onClickedView'");
    viewLlAllThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second call hits the
    // null check and throws instead of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned on the fragment, so that no code keeps using
    // views from a destroyed layout.
    target.btnGotoTrain = null;
    target.btnSearchTrain = null;
    target.bannerKnowledge = null;
    target.llLastNew = null;
    target.tvNewOne = null;
    target.tvNewTwo = null;
    target.tvNewThree = null;
    target.llHot = null;
    target.tvHotOne = null;
    target.tvHotTwo = null;
    target.tvHotThree = null;
    target.llLastUpdate = null;
    target.tvLastOne = null;
    target.tvLastTwo = null;
    target.tvLastThree = null;
    target.llAll = null;
    target.tvAllOne = null;
    target.tvAllTwo = null;
    target.tvAllThree = null;

    // Each stored clickable view loses its listener before its reference is dropped. Otherwise the
    // anonymous listeners, which capture the fragment, would keep it reachable from the views.
    viewBtnGotoTrain.setOnClickListener(null);
    viewBtnGotoTrain = null;
    viewButtonSearchTrain.setOnClickListener(null);
    viewButtonSearchTrain = null;
    viewLlNewThree.setOnClickListener(null);
    viewLlNewThree = null;
    viewTvLastNewMore.setOnClickListener(null);
    viewTvLastNewMore = null;
    viewTvHotMore.setOnClickListener(null);
    viewTvHotMore = null;
    viewTvLastUpdateMore.setOnClickListener(null);
    viewTvLastUpdateMore = null;
    viewTvAllMore.setOnClickListener(null);
    viewTvAllMore = null;
    viewLlNewOne.setOnClickListener(null);
    viewLlNewOne = null;
    viewLlNewTwo.setOnClickListener(null);
    viewLlNewTwo = null;
    viewLlHotOne.setOnClickListener(null);
    viewLlHotOne = null;
    viewLlHotTwo.setOnClickListener(null);
    viewLlHotTwo = null;
    viewLlHotThree.setOnClickListener(null);
    viewLlHotThree = null;
    viewLlLastOne.setOnClickListener(null);
    viewLlLastOne = null;
    viewLlLastTwo.setOnClickListener(null);
    viewLlLastTwo = null;
    viewLlLastThree.setOnClickListener(null);
    viewLlLastThree = null;
    viewLlAllOne.setOnClickListener(null);
    viewLlAllOne = null;
    viewLlAllTwo.setOnClickListener(null);
    viewLlAllTwo = null;
    viewLlAllThree.setOnClickListener(null);
    viewLlAllThree = null;
  }
}
