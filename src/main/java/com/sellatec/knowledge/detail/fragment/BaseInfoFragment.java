/*
 * Displays the basic fields of one knowledge item as labelled lines: creation and update time,
 * title, author and its tree paths. updateView can be called before or after the view exists. The
 * detail is kept in mDetail, and onCreateView replays it once ButterKnife has bound the text
 * views.
 */
package com.sellatec.knowledge.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.train.R;

public class BaseInfoFragment extends NewBaseFragment {

    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_mod_time)
    TextView tvModTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_person)
    TextView tvPerson;
    @BindView(R.id.tv_path)
    TextView tvPath;

    private KnowledgeDetail mDetail;

    public static BaseInfoFragment newInstance() {
        return new BaseInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge_for_baseinfo, container, false);
        // Binding must happen before the replay below, because updateView takes a null
        // tvCreateTime to mean the views are not yet bound.
        ButterKnife.bind(this, view);
        if (mDetail != null) {
            updateView(mDetail);
        }
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The detail may arrive before onCreateView has bound the views; it is kept and shown once they
     * are bound.
     */
    public void updateView(KnowledgeDetail detail) {
        mDetail = detail;
        // tvCreateTime stands for all five views, since the binding sets and clears them together.
        if (tvCreateTime == null) {
            return;
        }
        tvCreateTime.setText(String.format("建立时间：%s", detail.createTime));
        tvModTime.setText(String.format("更新时间：%s", detail.modTime));
        tvTitle.setText(String.format("标题：%s", detail.knowledgeName));
        tvPerson.setText(String.format("作者：%s", detail.operPersonId));

        // Paths are joined with commas in list order, so paths "A" and "B" give "A,B". A null or
        // empty list leaves tvPath showing whatever it held before.
        if (detail.businessTreePaths != null) {
            if (detail.businessTreePaths.size() > 0) {
                StringBuffer sb = new StringBuffer(detail.businessTreePaths.get(0).path);
                for (int i = 1; i < detail.businessTreePaths.size(); i++) {
                    sb.append(",");
                    sb.append(detail.businessTreePaths.get(i).path);
                }
                tvPath.setText(String.format("路径：%s", sb.toString()));
            }
        }

    }
}
