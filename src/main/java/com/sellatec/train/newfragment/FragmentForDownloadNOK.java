/*
 * Placeholder fragment whose click handler, view setup, loading and listener hooks from
 * BaseFragment all do nothing.
 */
package com.sellatec.train.newfragment;

import android.view.View;

import com.sellatec.fragment.BaseFragment;

public class FragmentForDownloadNOK extends BaseFragment {
    @Override
    public void onClick(View view) {

    }


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void processBiz() {

    }

    @Override
    protected void setLisenter() {

    }
}
