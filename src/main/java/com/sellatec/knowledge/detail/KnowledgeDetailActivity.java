/*
 * Shows one knowledge item across three swipeable tabs: base info, content and comments. The
 * screen is opened through activityShow, which passes a KnowledgeListItem in the Intent. onCreate
 * binds the views, initView builds the ViewPager pages, and initData reads the item and asks the
 * presenter for the detail. The presenter then calls back into showKnowledgeDetail,
 * favoriteSuccess or favoriteFailure. Tab clicks and page swipes both go through
 * setCurrentPosition, which keeps the highlighted tab and the visible page in step.
 */
package com.sellatec.knowledge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sellatec.adapter.FragmentAdapter;
import com.sellatec.knowledge.NewBaseActivity;
import com.sellatec.knowledge.detail.fragment.BaseInfoFragment;
import com.sellatec.knowledge.detail.fragment.CommentFragment;
import com.sellatec.knowledge.detail.fragment.ContentFragment;
import com.sellatec.knowledge.model.AtrrItem;
import com.sellatec.knowledge.model.KnowledgeDetail;
import com.sellatec.knowledge.model.KnowledgeGroupItems;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.network.BaseResponse;
import com.sellatec.train.R;

import java.util.ArrayList;

public class KnowledgeDetailActivity extends NewBaseActivity implements KnowledgeDetailContract.UserView {
    private static final String TAG = "KnowledgeDetailActivity";
    public static final String INTENT_KEY_KNOWLEDGE = "knowledge";

    @BindView(R.id.tab_info)
    LinearLayout linearTabInfo;
    @BindView(R.id.tab_content)
    LinearLayout linearTabContent;
    @BindView(R.id.tab_comment)
    LinearLayout linearTabComment;
    @BindView(R.id.viewpage)
    ViewPager mViewPage;
    @BindView(R.id.img_addcomment)
    ImageView mImgComment;
    @BindView(R.id.img_favourite)
    ImageView mImgFavourite;
    @BindView(R.id.img_addzan)
    ImageView mImgDianzan;

    private KnowledgeDetailContract.ActionsListener mActionsListener;

    private FragmentAdapter mFragmentAdapter;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    BaseInfoFragment mBaseInfoFragment;
    ContentFragment mContentFragment;
    CommentFragment mCommentFragment;

    private KnowledgeListItem mKnowledgeListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        // Binding must come before initView, because initView uses mViewPage and the tab layouts
        // that are assigned here.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * initData reads the item back with getSerializableExtra under INTENT_KEY_KNOWLEDGE, so it
     * travels in the Intent as a Serializable extra.
     */
    public static void activityShow(Context context, KnowledgeListItem knowledgeListItem) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra(INTENT_KEY_KNOWLEDGE, knowledgeListItem);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Replaces the list from the field initializer with a new empty one before the three pages
        // are added in tab order: info, content, comment.
        mFragmentList = new ArrayList<>();
        mBaseInfoFragment = BaseInfoFragment.newInstance();
        mContentFragment = ContentFragment.newInstance();
        mCommentFragment = CommentFragment.newInstance();
        mFragmentList.add(mBaseInfoFragment);
        mFragmentList.add(mContentFragment);
        mFragmentList.add(mCommentFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // A limit of 2 keeps all three pages alive from any position, so the fragments still exist
        // when updateView reaches them.
        mViewPage.setOffscreenPageLimit(2);
        mViewPage.setAdapter(mFragmentAdapter);
        mViewPage.setCurrentItem(0);
        // Highlights the info tab at startup; the page listener is not registered yet, so this
        // call is the only one.
        setCurrentPosition(0);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The swipe path: a dragged page updates the tab highlight through the same method
                // a tab click uses.
                setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // The item is required: without the extra this is null, and the next line's
        // getKnowledgeDetail call throws.
        mKnowledgeListItem = (KnowledgeListItem) getIntent().getSerializableExtra(INTENT_KEY_KNOWLEDGE);
        // The presenter is created here, so favourite clicks rely on initData having run first, as
        // onCreate ensures.
        mActionsListener = new KnowledgeDetailPresenter(this);
        mActionsListener.getKnowledgeDetail(mKnowledgeListItem.knowledgeId,mKnowledgeListItem.splitId,mKnowledgeListItem.knwlgType);
    }

    @OnClick({R.id.button_back, R.id.img_addcomment, R.id.img_addzan, R.id.img_favourite, R.id.tab_info, R.id.tab_content, R.id.tab_comment})
    protected void onClickedView(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.img_addcomment:
                showToast("评论功能，待未来开放，敬请期待！");
                break;
            case R.id.img_addzan:
                showToast("点赞功能，待未来开放，敬请期待！");
                break;
            case R.id.img_favourite:
                // Sends the whole list item; the result comes back through favoriteSuccess or
                // favoriteFailure.
                mActionsListener.favoriteKnowledge(mKnowledgeListItem);
                break;
            case R.id.tab_info:
                setCurrentPosition(0);
                break;
            case R.id.tab_content:
                setCurrentPosition(1);
                break;
            case R.id.tab_comment:
                setCurrentPosition(2);
                break;
            default:
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void setCurrentPosition(int position) {
        // Returns early for negative positions and for positions above the fragment count. Any
        // position that passes and is not 0 or 1 highlights the comment tab; for example, 2
        // reaches the final else branch.
        if (position < 0 || position > mFragmentList.size()) {
            return;
        }
        if (position == 0) {
            linearTabInfo.setSelected(true);
            linearTabContent.setSelected(false);
            linearTabComment.setSelected(false);
        } else if (position == 1) {
            linearTabInfo.setSelected(false);
            linearTabContent.setSelected(true);
            linearTabComment.setSelected(false);
        } else {
            linearTabInfo.setSelected(false);
            linearTabContent.setSelected(false);
            linearTabComment.setSelected(true);
        }
        // When the page changes, ViewPager calls onPageSelected, which runs this method once more
        // with the same position. That second setCurrentItem targets the page already shown, so
        // the calls stop there.
        mViewPage.setCurrentItem(position);
        mFragmentAdapter.notifyDataSetChanged();
    }


    @Override
    public void showKnowledgeDetail(KnowledgeDetail knowledgeDetail) {
        // The base info fragment gets the detail even when it is null. Only the content fragment
        // is guarded, and it receives just the content of the first attribute of the first group,
        // for example group 0, attribute 0.
        mBaseInfoFragment.updateView(knowledgeDetail);
        if (knowledgeDetail != null) {
            ArrayList<KnowledgeGroupItems> knwldgGroupItems = knowledgeDetail.knwldgGroupItems;
            if (knwldgGroupItems != null && knwldgGroupItems.size() > 0) {
                ArrayList<AtrrItem> atrrItems = knwldgGroupItems.get(0).atrrItems;
                if (atrrItems != null && atrrItems.size() > 0) {
                    mContentFragment.updateView(atrrItems.get(0).content);
                }
            }
        }

    }

    @Override
    public void favoriteSuccess(BaseResponse baseResponse) {
        Toast.makeText(KnowledgeDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void favoriteFailure(BaseResponse baseResponse) {
        // On failure the toast shows the server's description field from the response.
        Toast.makeText(KnowledgeDetailActivity.this, baseResponse.description, Toast.LENGTH_LONG).show();
    }
}
