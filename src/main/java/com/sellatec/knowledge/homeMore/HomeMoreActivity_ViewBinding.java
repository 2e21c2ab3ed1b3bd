/*
 * Binds the activity's views for ButterKnife. The constructor finds the title and list views under
 * the given root, stores them in the activity's fields and routes back-icon clicks to
 * onClickedView. unbind undoes this.
 */
package com.sellatec.knowledge.homeMore;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

public class HomeMoreActivity_ViewBinding implements Unbinder {

    private HomeMoreActivity target;
    private View ivBackView;

    @UiThread
    public HomeMoreActivity_ViewBinding(HomeMoreActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeMoreActivity_ViewBinding(final HomeMoreActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view has a different type, and
        // names the field in its message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.xListView = Utils.findRequiredViewAsType(source, R.id.x_list_view,"field 'xListView'", XListView.class);

        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickedView'");

        this.ivBackView = view;
        // The debouncing listener ignores clicks that arrive right after an accepted one, so a
        // quick double tap reaches onClickedView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickedView(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMoreActivity target = this.target;
        // A second call to unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.xListView = null;
        this.ivBackView.setOnClickListener(null);
        this.ivBackView = null;
    }
}
