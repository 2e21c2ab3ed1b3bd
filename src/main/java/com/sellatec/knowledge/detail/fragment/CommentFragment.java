/*
 * Inflates the comment layout and binds it with ButterKnife, with no views, data or behaviour of
 * its own. initView and initData are empty, and newInstance returns a new fragment with no
 * arguments.
 */
package com.sellatec.knowledge.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.train.R;

public class CommentFragment extends NewBaseFragment {

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge_for_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

}
