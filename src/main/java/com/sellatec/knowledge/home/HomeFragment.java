/*
 * Shows the knowledge home screen: an auto-playing banner of top items and four sections of three
 * titles each, whose rows open item details. onActivityCreated builds the HomePresenter,
 * configures the banner and then asks for all five lists. Each list comes back through one of the
 * show methods, which fill the views and record in map which item sits behind each row. The "more"
 * links open HomeMoreActivity with one of the category codes, and the banner's auto-play and page
 * analytics start in onResume and stop in onStop.
 */
package com.sellatec.knowledge.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.knowledge.NewBaseFragment;
import com.sellatec.knowledge.detail.KnowledgeDetailActivity;
import com.sellatec.knowledge.homeMore.HomeMoreActivity;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.knowledge.search.SearchResultListActivity;
import com.sellatec.train.R;
import com.sellatec.util.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends NewBaseFragment implements HomeContract.UserView {

    @BindView(R.id.banner_knowledge)
    Banner bannerKnowledge;
    @BindView(R.id.btn_goto_train)
    ImageView btnGotoTrain;
    @BindView(R.id.button_search_train)
    ImageView btnSearchTrain;
    @BindView(R.id.ll_last_new)
    LinearLayout llLastNew;
    @BindView(R.id.tv_new_one)
    TextView tvNewOne;
    @BindView(R.id.tv_new_two)
    TextView tvNewTwo;
    @BindView(R.id.tv_new_three)
    TextView tvNewThree;

    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    @BindView(R.id.tv_hot_one)
    TextView tvHotOne;
    @BindView(R.id.tv_hot_two)
    TextView tvHotTwo;
    @BindView(R.id.tv_hot_three)
    TextView tvHotThree;

    @BindView(R.id.ll_last_update)
    LinearLayout llLastUpdate;
    @BindView(R.id.tv_last_one)
    TextView tvLastOne;
    @BindView(R.id.tv_last_two)
    TextView tvLastTwo;
    @BindView(R.id.tv_last_three)
    TextView tvLastThree;

    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.tv_all_one)
    TextView tvAllOne;
    @BindView(R.id.tv_all_two)
    TextView tvAllTwo;
    @BindView(R.id.tv_all_three)
    TextView tvAllThree;

    private HomeContract.KnowledgeListActionsListener mKnowledgeListActionsListener;
    /**
     * Maps each row container id, as a decimal string, to the item shown in that row. initData
     * creates it empty, the show methods fill it, and the default branch of onClickedView reads
     * it.
     */
    Map<String, KnowledgeListItem> map;

    private final String TAG = "HomeFragment";
    /**
     * Items behind the banner images, in the same order as essenceUrls; each call to
     * showBannerView replaces the list.
     */
    private List<KnowledgeListItem> mBannerKnowledgeList;
    /**
     * Image URLs handed to the banner; index i belongs to index i of mBannerKnowledgeList.
     */
    private List<String> essenceUrls = new ArrayList<>();


    /**
     * 全国
     */
    static final String CATEGORY_TYPE_CODE_ALL = "NATIONAL_LATEST";
    /**
     * 热点知识
     */
    static final String CATEGORY_TYPE_CODE_HOT = "TODAY_HOT";
    /**
     * 最新
     */
    static final String CATEGORY_TYPE_CODE_LAST = "LATEST_UPDATE";
    /**
     * 最新知识
     */
    static final String CATEGORY_TYPE_CODE_LAST_NEW = "LATEST_KNOWLEDGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_knowledge_for_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A single handler covers the fixed links and all twelve row containers; the rows fall through
     * to the default branch.
     */
    @Override
    @OnClick({R.id.tv_last_new_more, R.id.tv_hot_more, R.id.tv_last_update_more, R.id.tv_all_more, R.id.btn_goto_train, R.id.button_search_train, R.id.ll_new_one, R.id.ll_new_two, R.id.ll_new_three, R.id.ll_hot_one, R.id.ll_hot_two, R.id.ll_hot_three, R.id.ll_last_one, R.id.ll_last_two, R.id.ll_last_three, R.id.ll_all_one, R.id.ll_all_two, R.id.ll_all_three})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.btn_goto_train:
                // The train button closes the hosting activity rather than opening another screen.
                getActivity().finish();
                break;
            case R.id.button_search_train:
                SearchResultListActivity.activityShow(getContext());
                break;
            case R.id.tv_last_new_more:
                HomeMoreActivity.activityShow(getContext(), CATEGORY_TYPE_CODE_LAST_NEW);
                break;
            case R.id.tv_hot_more:
                HomeMoreActivity.activityShow(getContext(), CATEGORY_TYPE_CODE_HOT);
                break;
            case R.id.tv_last_update_more:
                HomeMoreActivity.activityShow(getContext(), CATEGORY_TYPE_CODE_LAST);
                break;
            case R.id.tv_all_more:
                HomeMoreActivity.activityShow(getContext(), CATEGORY_TYPE_CODE_ALL);
                break;
            default:
                // Rows are looked up by the string form of their id. A row whose section has not
                // been filled yields null, and the click does nothing. For example, a click on
                // ll_hot_two opens the second item of the last hot list that had exactly three
                // entries.
                KnowledgeListItem item = map.get(String.valueOf(view.getId()));
                if (item != null) {
                    KnowledgeDetailActivity.activityShow(getActivity(), item);
                }
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created before initData, which calls it. initView runs first, so the
        // banner is configured before any list is requested.
        mKnowledgeListActionsListener = new HomePresenter(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // The banner is configured once here. Glide loads each image from the URLs set in
        // showBannerView, and auto-play uses a delay of 1500 between slides.
        bannerKnowledge.setBannerStyle(4);
        bannerKnowledge.setImageLoader(new GlideImageLoader());
        bannerKnowledge.isAutoPlay(true);
        bannerKnowledge.setDelayTime(1500);
        bannerKnowledge.setIndicatorGravity(6);
        bannerKnowledge.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner's click position is treated as 1-based, so position 1 reads the first
                // banner item.
                KnowledgeListItem item = mBannerKnowledgeList.get(position - 1);
                Logger.e("HomeFragment-banner", "banner-item");
                Logger.e(TAG, String.format("knowledgeName=%s", item.knowledgeName));
                Logger.e(TAG, String.format("knowledgeId=%s", item.knowledgeId));
                Logger.e(TAG, String.format("knwlgType=%s", item.knwlgType));
                Logger.e(TAG, String.format("splitId=%s", item.splitId));
                if (item != null) {
                    KnowledgeDetailActivity.activityShow(getActivity(), item);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A fresh map drops the row bindings from an earlier load before the five requests go out.
        // Each result arrives through its own show method.
        map = new HashMap<>();
        mKnowledgeListActionsListener.getTopListForBanner();
        mKnowledgeListActionsListener.getLastNewKnowledgeList();
        mKnowledgeListActionsListener.getHotKnowledgeList();
        mKnowledgeListActionsListener.getLastKnowledgeList();
        mKnowledgeListActionsListener.getAllNewKnowledgeList();
    }

    @Override
    public void showBannerView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // Both lists are rebuilt from scratch, so a null or empty response leaves the banner with
        // no images rather than the old ones.
        essenceUrls.clear();
        mBannerKnowledgeList = new ArrayList<KnowledgeListItem>();
        if (lastNewKnowledgeList != null && lastNewKnowledgeList.size() > 0) {
            mBannerKnowledgeList.addAll(lastNewKnowledgeList);

            for (int i = 0; i < lastNewKnowledgeList.size(); i++) {
                Log.e(TAG, String.valueOf(lastNewKnowledgeList.get(i).iconUrl));
                essenceUrls.add(lastNewKnowledgeList.get(i).iconUrl);
            }
        }
        // start is called even when the URL list is empty; it applies the images set just before
        // it.
        bannerKnowledge.setImages(essenceUrls);

        bannerKnowledge.start();
    }

    @Override
    public void showLastNewKnowledgeView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // The section is shown only when there are exactly three items, one per row. Any other
        // count, or null, hides the whole section and adds none of its rows to map.
        if (lastNewKnowledgeList != null && lastNewKnowledgeList.size() == 3) {
            Logger.e(TAG, String.format("最新知识,数据条数:%s", lastNewKnowledgeList.size()));
            llLastNew.setVisibility(View.VISIBLE);

            // Each row's id is stored with its item, so a click on that row opens the matching
            // detail.
            map.put(String.valueOf(R.id.ll_new_one), lastNewKnowledgeList.get(0));
            tvNewOne.setText(lastNewKnowledgeList.get(0).knowledgeName);
            map.put(String.valueOf(R.id.ll_new_two), lastNewKnowledgeList.get(1));
            tvNewTwo.setText(lastNewKnowledgeList.get(1).knowledgeName);
            map.put(String.valueOf(R.id.ll_new_three), lastNewKnowledgeList.get(2));
            tvNewThree.setText(lastNewKnowledgeList.get(2).knowledgeName);

        } else {
            llLastNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHotKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // The hot section follows the same rule: exactly three items, otherwise the section is
        // hidden.
        if (lastNewKnowledgeList != null && lastNewKnowledgeList.size() == 3) {
            Logger.e(TAG, String.format("热点知识,数据条数:%s", lastNewKnowledgeList.size()));
            llHot.setVisibility(View.VISIBLE);

            map.put(String.valueOf(R.id.ll_hot_one), lastNewKnowledgeList.get(0));
            tvHotOne.setText(lastNewKnowledgeList.get(0).knowledgeName);
            map.put(String.valueOf(R.id.ll_hot_two), lastNewKnowledgeList.get(1));
            tvHotTwo.setText(lastNewKnowledgeList.get(1).knowledgeName);
            map.put(String.valueOf(R.id.ll_hot_three), lastNewKnowledgeList.get(2));
            tvHotThree.setText(lastNewKnowledgeList.get(2).knowledgeName);
        } else {
            llHot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLastKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // The latest-update section uses the same three-item rule.
        if (lastNewKnowledgeList != null && lastNewKnowledgeList.size() == 3) {
            Logger.e(TAG, String.format("最近更新,数据条数:%s", lastNewKnowledgeList.size()));
            llLastUpdate.setVisibility(View.VISIBLE);

            map.put(String.valueOf(R.id.ll_last_one), lastNewKnowledgeList.get(0));
            tvLastOne.setText(lastNewKnowledgeList.get(0).knowledgeName);
            map.put(String.valueOf(R.id.ll_last_two), lastNewKnowledgeList.get(1));
            tvLastTwo.setText(lastNewKnowledgeList.get(1).knowledgeName);
            map.put(String.valueOf(R.id.ll_last_three), lastNewKnowledgeList.get(2));
            tvLastThree.setText(lastNewKnowledgeList.get(2).knowledgeName);

        } else {
            llLastUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAllKnowledgeListView(ArrayList<KnowledgeListItem> lastNewKnowledgeList) {
        // The national section uses the same three-item rule.
        if (lastNewKnowledgeList != null && lastNewKnowledgeList.size() == 3) {
            Logger.e(TAG, String.format("全国,数据条数:%s", lastNewKnowledgeList.size()));
            llAll.setVisibility(View.VISIBLE);

            map.put(String.valueOf(R.id.ll_all_one), lastNewKnowledgeList.get(0));
            tvAllOne.setText(lastNewKnowledgeList.get(0).knowledgeName);
            map.put(String.valueOf(R.id.ll_all_two), lastNewKnowledgeList.get(1));
            tvAllTwo.setText(lastNewKnowledgeList.get(1).knowledgeName);
            map.put(String.valueOf(R.id.ll_all_three), lastNewKnowledgeList.get(2));
            tvAllThree.setText(lastNewKnowledgeList.get(2).knowledgeName);
        } else {
            llAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play resumes on every resume and stops in onStop. Both calls use the same analytics
        // page name, so each page start is matched by a page end.
        bannerKnowledge.startAutoPlay();
        MobclickAgent.onPageStart("HomeFragment.Knowledge");
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerKnowledge.stopAutoPlay();
        MobclickAgent.onPageEnd("HomeFragment.Knowledge");
    }
}
