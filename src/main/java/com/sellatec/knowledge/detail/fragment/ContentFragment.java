/*
 * updateView stores the content and calls initData, which returns early while there is no view.
 * onCreateView binds the views, and initView runs initData, which shows whatever was stored.
 * onDestroyView drops the views, so any later update is only stored until the view is created
 * again.
 */
package com.sellatec.knowledge.detail.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.train.R;

/**
 * 知识正文：文本（可含html）直接显示；url为图片时加载图片，其他url显示为可点击的链接。
 * updateView可能早于onCreateView调用，内容先保存，视图建立后再显示。
 */
public class ContentFragment extends NewBaseFragment {

    TextView tvContent;
    ImageView imgContent;

    private String mContent;

    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_for_content, container, false);
        tvContent = (TextView) view.findViewById(R.id.tv_knowledge_content);
        imgContent = (ImageView) view.findViewById(R.id.img_knowledge_content);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvContent = null;
        imgContent = null;
    }

    @Override
    protected void initView() {
        // LinkMovementMethod makes the links in the html text respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        initData();
    }

    @Override
    protected void initData() {
        if (tvContent == null) {
            return;
        }
        String content = mContent == null ? "" : mContent.trim();
        boolean isUrl = content.startsWith("http://") || content.startsWith("https://");
        String path = content.toLowerCase().split("\\?")[0];
        if (isUrl && path.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) {
            imgContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            Glide.with(this).load(content).into(imgContent);
        } else {
            imgContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            // Null or all-blank content shows a placeholder text instead of an empty view.
            if (content.isEmpty()) {
                tvContent.setText("暂无内容");
            } else if (isUrl) {
                // A url that is not an image is wrapped in an anchor whose text is the url itself.
                tvContent.setText(Html.fromHtml("<a href=\"" + content + "\">" + content + "</a>"));
            } else {
                // Other text is parsed as html, so any tags in it are rendered.
                tvContent.setText(Html.fromHtml(content));
            }
        }
    }

    public void updateView(String content) {
        mContent = content;
        initData();
    }
}
