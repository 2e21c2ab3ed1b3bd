/*
 * Hosts a four-tab bottom bar whose tabs, at positions 0 to 3 (home, hot, favourite, my), each
 * show one fragment in a shared container. initView installs the home fragment. After that, a tab
 * click updates the position pair, restyles the tab icons through selectTab and calls
 * switchFragment. switchFragment creates the target fragment on first use, adds or resumes it,
 * hides every known tab fragment and shows the target in one transaction. Fragment references are
 * kept in fields and also picked up in onAttachFragment.
 */
package com.sellatec.knowledge.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.knowledge.NewBaseActivity;
import com.sellatec.knowledge.aboutMe.AboutMeFragment;
import com.sellatec.knowledge.favoriteList.FavoriteKnowledgeListFragment;
import com.sellatec.knowledge.home.HomeFragment;
import com.sellatec.knowledge.hotList.HotKnowledgeListFragment;
import com.sellatec.train.R;
import com.sellatec.train.newview.TextViewPlus;
import com.sellatec.util.NetworkUtils;

public class KnowledgeMainActivity extends NewBaseActivity implements MainContract.UserView {

    /**
     * Tab fragments are created lazily; a null field means that tab has not yet been shown or
     * attached, and hidAllFragment skips it.
     */
    private HomeFragment homeFragment;
    private HotKnowledgeListFragment hotKnowledgeListFragment;
    private FavoriteKnowledgeListFragment favoriteKnowledgeListFragment;
    private AboutMeFragment aboutMeFragment;

    @BindView(R.id.tab_main_home)
    TextViewPlus tabMainHome;
    @BindView(R.id.tab_main_hot)
    TextViewPlus tabMainHot;
    @BindView(R.id.tab_main_favourite)
    TextViewPlus tabMainFavourite;
    @BindView(R.id.tab_main_my)
    TextViewPlus tabMainMy;

    /**
     * mBeforePosition is the tab to restyle as unselected and mCurrentPosition the tab shown; -1
     * matches no tab, so selectTab skips that side.
     */
    private int mBeforePosition = -1;
    private int mCurrentPosition = -1;

    /**
     * Tag of the fragment now shown; switchFragment compares against it to ignore a switch to the
     * same tab and updates it after each real switch.
     */
    private String mCurrentFragmentTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_main);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Starts the activity with a plain intent carrying no extras; the screen sets up its first tab
     * itself in onCreate.
     */
    public static void activityShow(Context context) {
        Intent i = new Intent(context, KnowledgeMainActivity.class);
        context.startActivity(i);
    }

    /**
     * Selects the home tab at position 0. The switchFragment call returns at once because
     * mCurrentFragmentTag was just set to the home tag. The home fragment is instead placed by the
     * replace transaction that follows, under that same tag, so later findFragmentByTag lookups
     * find it.
     */
    @Override
    public void initView() {
        mCurrentFragmentTag = getResources().getString(R.string.txt_main_tab_home);
        mCurrentPosition = 0;

        if (null == homeFragment) {
            homeFragment = new HomeFragment();
        }

        selectTab();
        switchFragment(mCurrentFragmentTag, mCurrentPosition);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_for_main_tab_content, homeFragment, mCurrentFragmentTag);
        transaction.commit();
    }

    @Override
    public void initData() {
        // 检查网络
        NetworkUtils.checkNetwork(this);
    }

    /**
     * Each branch ignores a click on the tab already shown. Otherwise it saves the old position in
     * mBeforePosition before setting the new one, because selectTab reads both. Example: moving
     * from hot (1) to my (3) sets mBeforePosition to 1 and mCurrentPosition to 3, and
     * switchFragment gets the my-tab tag with position 3. The MobclickAgent event is sent only on
     * a real switch.
     */
    @OnClick({R.id.tab_main_home, R.id.tab_main_hot, R.id.tab_main_favourite, R.id.tab_main_my})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.tab_main_home:
                if (0 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 0;
                selectTab();
                switchFragment(getResources().getString(R.string.txt_main_tab_home), mCurrentPosition);

                // umeng 自定义事件
                MobclickAgent.onEvent(this, "home");

                break;
            case R.id.tab_main_hot:
                if (1 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 1;
                selectTab();
                switchFragment(getResources().getString(R.string.txt_main_tab_hot), mCurrentPosition);

                // umeng 自定义事件
                MobclickAgent.onEvent(this, "hot");

                break;
            case R.id.tab_main_favourite:
                if (2 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 2;
                selectTab();
                switchFragment(getResources().getString(R.string.txt_main_tab_favourite), mCurrentPosition);

                // umeng 自定义事件
                MobclickAgent.onEvent(this, "favourite");

                break;
            case R.id.tab_main_my:
                if (3 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 3;
                selectTab();
                switchFragment(getResources().getString(R.string.txt_main_tab_my), mCurrentPosition);

                // umeng 自定义事件
                MobclickAgent.onEvent(this, "my");

                break;
            default:
                break;
        }
    }

    /**
     * Shows the fragment for tag. currentPosition only decides which fragment to create when none
     * is registered under that tag yet. A position outside 0 to 3 with no registered fragment
     * leaves everything unchanged.
     */
    private void switchFragment(String tag, int currentPosition) {
        if (TextUtils.equals(mCurrentFragmentTag, tag)) {
            return;
        }

        // A fragment already added under this tag is reused instead of creating a new instance for
        // the tab.
        Fragment to = getSupportFragmentManager().findFragmentByTag(tag);

        if (null == to) {
            switch (currentPosition) {
                case 0:
                    if (null == homeFragment) {
                        homeFragment = new HomeFragment();
                    }
                    to = homeFragment;
                    break;
                case 1:
                    if (null == hotKnowledgeListFragment) {
                        hotKnowledgeListFragment = new HotKnowledgeListFragment();
                    }
                    to = hotKnowledgeListFragment;
                    break;
                case 2:
                    if (null == favoriteKnowledgeListFragment) {
                        favoriteKnowledgeListFragment = new FavoriteKnowledgeListFragment();
                    }
                    to = favoriteKnowledgeListFragment;
                    break;
                case 3:
                    if (null == aboutMeFragment) {
                        aboutMeFragment = new AboutMeFragment();
                    }
                    to = aboutMeFragment;
                    break;
                default:
                    break;
            }
            if (null == to) {
                return;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // These lifecycle calls run on the fragment immediately, outside the transaction. An added
        // FavoriteKnowledgeListFragment reloads its first page from its onResume.
        to.onPause();

        // An already added fragment is resumed; a new one is added under tag so that the next
        // findFragmentByTag finds it.
        if (to.isAdded()) {
            to.onResume();
        } else {
            transaction.add(R.id.layout_for_main_tab_content, to, tag);
        }

        // Every cached fragment is hidden, the target included, and then the target is shown, so
        // exactly one tab is visible once the transaction commits.
        hidAllFragment(transaction);
        transaction.show(to);
        mCurrentFragmentTag = tag;
        transaction.commit();
    }

    /**
     * Styles the tab at mCurrentPosition as selected and the tab at mBeforePosition as unselected.
     * The other two tabs are not touched, so this depends on only the previous tab being styled as
     * selected.
     */
    private void selectTab() {

        switch (mCurrentPosition) {
            case 0:
                setTextViewPlusTopDrawable(tabMainHome, R.color.font_color_kl_text_selected,
                        R.drawable.kl_home_selected);
                break;
            case 1:
                setTextViewPlusTopDrawable(tabMainHot, R.color.font_color_kl_text_selected,
                        R.drawable.kl_hot_selected);
                break;
            case 2:
                setTextViewPlusTopDrawable(tabMainFavourite, R.color.font_color_kl_text_selected,
                        R.drawable.kl_favorite_selected);
                break;
            case 3:
                setTextViewPlusTopDrawable(tabMainMy, R.color.font_color_kl_text_selected,
                        R.drawable.kl_my_selected);
                break;
            default:
                break;
        }

        switch (mBeforePosition) {
            case 0:
                setTextViewPlusTopDrawable(tabMainHome, R.color.font_color_kl_text_unselected,
                        R.drawable.kl_home_unselected);
                break;
            case 1:
                setTextViewPlusTopDrawable(tabMainHot, R.color.font_color_kl_text_unselected,
                        R.drawable.kl_hot_unselected);
                break;
            case 2:
                setTextViewPlusTopDrawable(tabMainFavourite, R.color.font_color_kl_text_unselected,
                        R.drawable.kl_favorite_unselected);
                break;
            case 3:
                setTextViewPlusTopDrawable(tabMainMy, R.color.font_color_kl_text_unselected,
                        R.drawable.kl_my_unselected);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the tab's text color and its top icon. setCompoundDrawables uses the bounds the
     * drawable already has; only the top slot is filled and the other three are cleared.
     */
    private void setTextViewPlusTopDrawable(TextViewPlus textViewPlus, int colorId, int drawableId) {
        textViewPlus.setTextColor(getResources().getColor(colorId));
        Drawable drawable = getResources().getDrawable(drawableId);
        textViewPlus.scaleImageByXY(drawable, 1, false);
        textViewPlus.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Stores an attached fragment in the matching field, but only while that field is still empty.
     * This way hidAllFragment also hides fragments the manager attached without going through
     * switchFragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (null == homeFragment && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (null == hotKnowledgeListFragment && fragment instanceof HotKnowledgeListFragment) {
            hotKnowledgeListFragment = (HotKnowledgeListFragment) fragment;
        } else if (null == favoriteKnowledgeListFragment && fragment instanceof FavoriteKnowledgeListFragment) {
            favoriteKnowledgeListFragment = (FavoriteKnowledgeListFragment) fragment;
        } else if (null == aboutMeFragment && fragment instanceof AboutMeFragment) {
            aboutMeFragment = (AboutMeFragment) fragment;
        }
    }

    /**
     * Queues a hide for each cached fragment on the caller's transaction and commits nothing
     * itself.
     */
    private void hidAllFragment(FragmentTransaction transaction) {
        if (null != homeFragment) {
            transaction.hide(homeFragment);
        }
        if (null != hotKnowledgeListFragment) {
            transaction.hide(hotKnowledgeListFragment);
        }
        if (null != favoriteKnowledgeListFragment) {
            transaction.hide(favoriteKnowledgeListFragment);
        }
        if (null != aboutMeFragment) {
            transaction.hide(aboutMeFragment);
        }
    }

    /**
     * The MobclickAgent resume and pause calls are made in step with the activity's own lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
