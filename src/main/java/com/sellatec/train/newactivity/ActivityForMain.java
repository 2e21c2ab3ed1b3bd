/*
 * Main tab screen of the training app: it hosts five content fragments in one container and
 * switches between them with bottom tabs. onCreate registers the device with the push SDK, sends a
 * client-id binding request, reads the user type, and then runs initView, processBiz and
 * setListener in that order. processBiz asks the server for the latest version, and the Handler
 * receives the reply and decides whether to force a download or offer one. The fields
 * mCurrentPosition, mBeforePosition and mCurrentFragmentTag are shared by onClick, selectTab and
 * switchFragment to track which tab is active. A double press of back closes the app.
 */
package com.sellatec.train.newactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.sellatec.service.GetuiIntentService;
import com.igexin.sdk.Tag;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.VersionBean;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.UpdatePwdAty;
import com.sellatec.train.newfragment.FragmentForAssessment;
import com.sellatec.train.newfragment.FragmentForDownload;
import com.sellatec.train.newfragment.FragmentForFavorite;
import com.sellatec.train.newfragment.FragmentForGroup;
import com.sellatec.train.newfragment.FragmentForPersonalCenter;
import com.sellatec.train.newfragment.FragmentForTrains;
import com.sellatec.train.newview.TextViewPlus;
import com.sellatec.util.Constant;
import com.sellatec.util.NetworkUtils;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.util.Tools;
import com.sellatec.util.UpdateApkThread;

import java.util.HashMap;

/**
 * Tab positions used throughout: 0 training material, 1 assessment, 2 group, 3 download, 4
 * personal center. No tab click in this class selects position 3.
 */
public class ActivityForMain extends BaseAty {
    @BindView(R.id.tab_main_train)
    TextViewPlus tab_train;
    @BindView(R.id.tab_main_assessment)
    TextViewPlus tab_assessment;
    @BindView(R.id.tab_main_group)
    TextViewPlus tab_group;
    @BindView(R.id.tab_main_pccenter)
    TextViewPlus tab_pc;
    @BindView(R.id.main_knowledge)
    ImageView main_knowledge;
    @BindView(R.id.tab_main_knowledge)
    View tab_knowledge;//知识库
    @BindView(R.id.layout12)
    RelativeLayout layout12;
    @BindView(R.id.layout13)
    RelativeLayout layout13;
    @BindView(R.id.txt_select)
    TextView txt_select;
    @BindView(R.id.txt_delete)
    TextView txt_delete;
    /**
     * Tab that was active before the last switch, or -1 if there was none. selectTab resets this
     * tab's look to unselected, so -1 leaves every tab untouched.
     */
    private int mBeforePosition = -1;
    /**
     * Active tab position. -1 until processBiz sets it to 0.
     */
    private int mCurrentPosition = -1;
    /**
     * Tag of the fragment now shown. switchFragment compares against it to ignore a repeated click
     * on the same tab.
     */
    private String mCurrentFragmentTag = "";
    /**
     * Read from the "user_type" intent extra in onCreate. initView needs it to decide whether the
     * knowledge entry points are visible.
     */
    private String mUserType = "";// 用户类型
    private FragmentForTrains trainFragment = null;//资料
    private FragmentForAssessment assessmentFragment = null;//评测
    private FragmentForGroup groupFragment = null;//群组
    private FragmentForDownload downloadFragment = null;//下载
    private FragmentForPersonalCenter pcFragment = null;//个人中心
    /**
     * Last version info received from the server, kept from the check_version reply.
     */
    private VersionBean mVb;
    /**
     * Stays non-null once a download starts, which blocks a second download in downLoadApk.
     */
    private UpdateApkThread updateThread;
    /**
     * Receives the replies to the requests sent through RequestDataUtils. msg.what carries the
     * string resource id that was passed as the request id.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The binding reply needs no handling, so it is consumed with no action.
                case R.string.user_bind_client_id:
                    break;
                // msg.obj is expected to be the parsed VersionBean; a null reply is ignored.
                case R.string.check_version:
                    mVb = (VersionBean) msg.obj;
                    if (mVb != null) {
                        // 获取当前版本号
                        PackageInfo info;
                        try {
                            // The installed versionCode comes from the package manager.
                            // NameNotFoundException can only occur if the app's own package is
                            // missing, and here it is only printed.
                            info = getPackageManager().getPackageInfo(
                                    getPackageName(), 0);
                            // Example: if the server reports 42 and the installed code is 41, an
                            // update is pending. Equal or lower codes mark no new version.
                            if (mVb.versionCode > info.versionCode) {
                                // The "newversion" flag is stored as the string "1" or "0" for
                                // other screens to read.
                                SharedTools.setString("newversion", "1");
                                // A forced update starts downloading at once with no prompt.
                                // Otherwise the user is asked first.
                                if (mVb.isForced) {
                                    downLoadApk(mVb.appUrl);
                                } else {
                                    updateVersion(mVb.appUrl);
                                }
                            } else {
                                SharedTools.setString("newversion", "0");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts the main screen with the given user type. FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities above an existing instance in the task. No new-task flag is set, so the context
     * passed in should be an Activity.
     */
    public static void activityShow(Context context, String userType) {
        Intent intent = new Intent(context, ActivityForMain.class);
        intent.putExtra("user_type", userType);
        // With CLEAR_TOP alone and the default launch mode, the existing instance is finished and
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The user type has to be read before initView, because initView's visibility rules depend on
     * it. processBiz must run before setListener, so the tab state exists before any click
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_new_main);
        ButterKnife.bind(this);

        // The intent service is registered before initialize so that push events from the first
        // connection go to GetuiIntentService.
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
        PushManager.getInstance().initialize(this);
        // Tags come from the stored channel and role; see getTagParams. The current time in
        // milliseconds is passed as the third argument.
        PushManager.getInstance().setTag(this, getTagParams(), String.valueOf(System.currentTimeMillis()));

        // Sends the stored client id with a comma-separated tag string to the server. The reply
        // lands in the handler and is not acted on.
        bindClientId(SharedTools.getString("client_id", ""), getTags());

        // Starts the statistics session for this activity.
        StatService.start(this);
        mUserType = getIntent().getStringExtra("user_type");
        initView();
        processBiz();
        setListener();
    }

    /**
     * Builds a comma-separated tag string from the stored role name's hierarchy, followed by the
     * stored channel. Examples: role "a-b-c" with channel "q" gives "a,a-b,a-b-c,q"; role "a-b"
     * gives "a,a-b,q"; role "a" gives "a,q".
     */
    private String getTags() {
        String qudao = SharedTools.getString("qudao", "");
        String roleName = SharedTools.getString("rolename", "");

        StringBuffer sb = new StringBuffer();
        // String.split drops trailing empty strings, so a role like "a-" splits to a single part
        // and gives "a,q".
        if (roleName.contains("-")) {
            String[] split = roleName.split("-");
            int length = split.length;
            sb.append(split[0]);
            // The two-level prefix is added only when the role has two or three parts.
            if (length > 1 && length <= 3) {
                sb.append(",");
                sb.append(split[0] + "-" + split[1]);
            }

            // The full three-level role is added only for exactly three parts.
            if (length == 3) {
                sb.append(",");
                sb.append(split[0] + "-" + split[1] + "-" + split[2]);
            }

        } else {
            sb.append(roleName);
        }

        // The channel is always appended last, after a comma.
        return sb.append(",").append(qudao).toString();
    }

    /**
     * Builds the push tag array from the same data as getTags. The channel tag comes first, then
     * one tag per role prefix. Example: role "a-b-c" with channel "q" gives tags q, a, a-b, a-b-c.
     */
    private Tag[] getTagParams() {
        String qudao = SharedTools.getString("qudao", "");
        String roleName = SharedTools.getString("rolename", "");

        Tag qudaoT = new Tag();
        qudaoT.setName(qudao);

        Tag roleNameT = new Tag();

        Tag[] tags = null;
        // The array is sized as one channel tag plus one slot for each role part, so a two-part
        // role gives three tags.
        if (roleName.contains("-")) {
            String[] split = roleName.split("-");
            int length = split.length;
            // Slot 0 always holds the channel tag and slot 1 the first role part.
            tags = new Tag[1 + length];
            tags[0] = qudaoT;

            roleNameT = new Tag();
            roleNameT.setName(split[0]);
            tags[1] = roleNameT;

            // The two-level prefix goes in slot 2.
            if (length > 1 && length <= 3) {
                roleNameT = new Tag();
                roleNameT.setName(split[0] + "-" + split[1]);
                tags[2] = roleNameT;
            }

            if (length == 3) {
                roleNameT = new Tag();
                roleNameT.setName(split[0] + "-" + split[1] + "-" + split[2]);
                tags[3] = roleNameT;
            }

        } else {
            // A role without a hyphen gives exactly two tags: the channel and the whole role name.
            tags = new Tag[2];
            tags[0] = qudaoT;
            roleNameT.setName(roleName);
            tags[1] = roleNameT;
        }

        return tags;
    }

    /**
     * 设备绑定
     */
    protected void bindClientId(String clientId, String tags) {

        // Request fields: the stored username and ticket, fixed osType and ua values, the push
        // client id, and the tag string. The reply is routed to the handler under the
        // user_bind_client_id id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharedTools.getString("username", ""));
        params.put("ticket", SharedTools.getString("ticket", ""));
        params.put("osType", "1");
        params.put("ua", "ua");
        params.put("clientId", clientId);
        params.put("tags", tags);
        // The request id R.string.user_bind_client_id comes back as msg.what in the handler.
        RequestBaseBean requestBean = new RequestBaseBean(this,
                R.string.user_bind_client_id, params, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Adjusts the knowledge entry points based on the user type. It also draws the group tab in
     * its unselected state and may block the screen with a password-change prompt.
     */
    @Override
    protected void initView() {
        // For user type "12", the knowledge tab keeps its space but is invisible and the separate
        // knowledge icon is shown. For "10", both are removed from the layout. Any other type
        // leaves the layout defaults.
        if (TextUtils.equals(mUserType, "12")) {
            tab_knowledge.setVisibility(View.INVISIBLE);
            main_knowledge.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(mUserType, "10")) {
            tab_knowledge.setVisibility(View.GONE);
            main_knowledge.setVisibility(View.GONE);
        }

        // The group icon is scaled and set here so it is drawn with the same sizing that selectTab
        // uses for the other tabs.
        Drawable drawable = getResources().getDrawable(
                R.drawable.icon_group_unselected);
        tab_group.scaleImageByXY(drawable, 1, false);
        tab_group.setCompoundDrawables(null, drawable, null, null);


        // The stored "bak_pwd" digest is compared with the digest of a fixed literal. On a match
        // the user is sent to change the password.
        if (TextUtils.equals(SharedTools.digest("123456"), SharedTools.getString("bak_pwd", ""))) {

            final ActivityForMain main = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示").setMessage("请您修改密码!")
                    .setPositiveButton("确定",
                            (dialog, which) -> main.startActivity(new Intent(main, UpdatePwdAty.class)));

            final AlertDialog alertDialog = builder.create();
            // The dialog cannot be dismissed with back or by touching outside, so the only way out
            // is the button that opens UpdatePwdAty.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Starts the version check, makes training (position 0) the active tab, and puts the training
     * fragment into the container.
     */
    @Override
    protected void processBiz() {
        // This request is asynchronous. Its reply is handled later in the handler's check_version
        // case.
        checkNewVersion();
        mCurrentFragmentTag = getResources().getString(
                R.string.txt_main_tab_train);
        // Position 0 plus the training tag mark the training tab as current before selectTab
        // colors it. mBeforePosition is still -1, so no tab is reset.
        mCurrentPosition = 0;
        if (trainFragment == null) {
            trainFragment = new FragmentForTrains();
        }
        selectTab();
        switchFragment(mCurrentFragmentTag, mCurrentPosition);
        // 添加第一个fragment
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace puts the training fragment into the container under its tab tag. Later,
        // switchFragment can find it by that tag.
        transaction.replace(R.id.layout_for_main_tab_content, trainFragment,
                getResources().getString(R.string.txt_main_tab_train));
        transaction.commit();

        // Checks network availability on this screen.
        NetworkUtils.checkNetwork(this);
    }

    /**
     * This activity is the single click handler. onClick dispatches on the view id.
     */
    @Override
    protected void setListener() {
        tab_train.setOnClickListener(this);
        tab_assessment.setOnClickListener(this);
        tab_group.setOnClickListener(this);
        tab_knowledge.setOnClickListener(this);
        tab_pc.setOnClickListener(this);
        main_knowledge.setOnClickListener(this);

        // The select and delete controls act only on the download fragment; see onClick.
        txt_delete.setOnClickListener(this);
        txt_select.setOnClickListener(this);
    }

    /**
     * Tab clicks update mBeforePosition and mCurrentPosition first. Then selectTab recolors the
     * tabs and switchFragment shows the matching fragment, and an analytics event is logged.
     * Clicking the tab that is already active returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_delete:
                // Delete and select-all only take effect when the download fragment exists and is
                // visible.
                if (downloadFragment != null && !downloadFragment.isHidden()) {
                    downloadFragment.deleteSeletedDownload();
                }
                break;
            case R.id.txt_select:
                // Same guard as delete: a hidden or never-created download fragment ignores the
                // click.
                if (downloadFragment != null && !downloadFragment.isHidden()) {
                    downloadFragment.selectedAll();
                }
                break;
            case R.id.tab_main_train:
                // Returning here skips the analytics event and keeps mBeforePosition unchanged.
                if (mCurrentPosition == 0) {
                    return;
                }
                // The old position is saved before it is overwritten, so selectTab can reset the
                // previous tab's look.
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 0;
                selectTab();
                switchFragment(getResources().getString(R.string.txt_main_tab_train), mCurrentPosition);
                MobclickAgent.onEvent(this, "train");
                break;
            case R.id.tab_main_assessment:

                if (1 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 1;
                selectTab();
                switchFragment(getResources().getString(
                        R.string.txt_main_tab_assessment), mCurrentPosition);
                MobclickAgent.onEvent(this, "assessment");
                break;

            case R.id.tab_main_group:

                if (2 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 2;
                selectTab();
                switchFragment(getResources().getString(
                        R.string.txt_main_tab_group), mCurrentPosition);
                MobclickAgent.onEvent(this, "group");
                break;
            case R.id.tab_main_pccenter:
                if (4 == mCurrentPosition) {
                    return;
                }
                mBeforePosition = mCurrentPosition;
                mCurrentPosition = 4;
                selectTab();
                switchFragment(getResources().getString(
                        R.string.txt_main_tab_pcCenter), mCurrentPosition);
                MobclickAgent.onEvent(this, "pccenter");
                break;


            // 知识库
            case R.id.main_knowledge:
                // Opens the knowledge module as a separate activity. The tab state does not
                // change.
                KnowledgeMainActivity.activityShow(this);
                break;

        }
    }


    /**
     * Swaps the two bottom bars with a slide-up animation. true animates layout12 in and hides
     * layout13; false animates layout13 in and hides layout12.
     */
    public void showDeleteLayout(boolean isShow) {
        if (isShow) {
            layout12.startAnimation(inFromBottomAnimation());
        } else {
            layout13.startAnimation(outFromBottomAnimation());
        }
    }

    /**
     * Slides the view up from one full view height below its position to its normal place. The
     * duration is 500 ms with an accelerating interpolator.
     */
    protected Animation inFromBottomAnimation() {
        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The animation starts slowly and speeds up over 500 ms.
        inFromBottom.setDuration(500);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        inFromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // layout13 is hidden as soon as layout12 starts moving in, so the two bars never
                // show together.
                layout13.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // layout12 is set visible only at the end. If it was hidden or gone, it is shown
                // only after the slide.
                layout12.setVisibility(View.VISIBLE);
            }
        });
        return inFromBottom;
    }

    /**
     * This uses the same upward slide as inFromBottomAnimation with the roles reversed. layout12
     * is hidden at the start and layout13 is shown at the end.
     */
    protected Animation outFromBottomAnimation() {
        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromBottom.setDuration(500);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        inFromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // layout12 is hidden when layout13 starts its slide.
                layout12.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout13.setVisibility(View.VISIBLE);
            }
        });
        return inFromBottom;
    }

    /**
     * Counts back presses within the current 2-second window; a CountDownTimer resets it to 0.
     */
    private int exitCount;

    /**
     * The first back press shows a hint and starts a 2-second window. A second press inside the
     * window finishes the activity and ends the process.
     */
    private void exitApp() {
        exitCount++;

        if (exitCount == 1) {
            Toast.makeText(this, "再按一下返回键可退出程序",
                    Toast.LENGTH_SHORT).show();

            // The timer runs for 2000 ms with 500 ms ticks. Only onFinish matters: it clears the
            // count so that a later press starts over.
            new CountDownTimer(2000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // This runs on the main thread, the same thread as exitApp, so the counter is
                    // not touched concurrently.
                    exitCount = 0;
                }
            }.start();
        }

        // A press that reaches 2 before the timer ends kills this app's process and exits the JVM,
        // after finish() has closed this activity.
        if (exitCount == 2) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    /**
     * The back key is consumed here so the default back behavior never closes the activity. Every
     * other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();

            // Returning true marks the event as handled.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks mCurrentPosition as selected with green text and the selected icon. It resets
     * mBeforePosition to black text and the unselected icon. Positions that are not 0, 1, 2 or 4,
     * such as -1 or 3, change nothing.
     */
    @SuppressWarnings("deprecation")
    private void selectTab() {
        Drawable drawable;
        // Each icon is scaled by scaleImageByXY before setCompoundDrawables, so the drawable has
        // bounds when it is placed above the text.
        switch (mCurrentPosition) {
            case 0:
                tab_train.setTextColor(getResources().getColor(R.color.green));
                drawable = getResources().getDrawable(
                        R.drawable.icon_ziliao_selected);
                tab_train.scaleImageByXY(drawable, 1, false);
                tab_train.setCompoundDrawables(null, drawable, null, null);
                break;
            case 1:
                tab_assessment.setTextColor(getResources()
                        .getColor(R.color.green));
                drawable = getResources().getDrawable(
                        R.drawable.icon_pingce_selected);
                tab_assessment.scaleImageByXY(drawable, 1, false);
                tab_assessment.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tab_group
                        .setTextColor(getResources().getColor(R.color.green));
                drawable = getResources().getDrawable(
                        R.drawable.icon_group_selected);
                tab_group.scaleImageByXY(drawable, 1, false);
                tab_group.setCompoundDrawables(null, drawable, null, null);
                break;

            case 4:
                tab_pc.setTextColor(getResources().getColor(R.color.green));
                drawable = getResources().getDrawable(
                        R.drawable.icon_personal_selected);
                tab_pc.scaleImageByXY(drawable, 1, false);
                tab_pc.setCompoundDrawables(null, drawable, null, null);
                break;
        }
        // The previous tab is reset after the current one is set. If both positions were equal,
        // the tab would end up unselected, but onClick returns early before that can happen.
        switch (mBeforePosition) {
            case 0:
                tab_train.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(
                        R.drawable.icon_ziliao_unselected);
                tab_train.scaleImageByXY(drawable, 1, false);
                tab_train.setCompoundDrawables(null, drawable, null, null);
                break;
            case 1:
                tab_assessment.setTextColor(getResources()
                        .getColor(R.color.black));
                drawable = getResources().getDrawable(
                        R.drawable.icon_pingce_unselected);
                tab_assessment.scaleImageByXY(drawable, 1, false);
                tab_assessment.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tab_group
                        .setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(
                        R.drawable.icon_group_unselected);
                tab_group.scaleImageByXY(drawable, 1, false);
                tab_group.setCompoundDrawables(null, drawable, null, null);
                break;

            case 4:
                tab_pc.setTextColor(getResources().getColor(R.color.black));
                drawable = getResources().getDrawable(
                        R.drawable.icon_personal_unselected);
                tab_pc.scaleImageByXY(drawable, 1, false);
                tab_pc.setCompoundDrawables(null, drawable, null, null);
                break;
        }
    }

    // 当前的fragment 重复点击，直接return，添加或者隐藏fragment,如果不存在在容器，则create实例化
    private void switchFragment(String fragmentTag, int position) {
        // 点击了相同的tab
        if (TextUtils.equals(mCurrentFragmentTag, fragmentTag)) {
            return;
        }

        // The fragment manager is checked first by tag. After the activity is recreated, the
        // restored fragment is reused instead of a duplicate being added.
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        // If no fragment with this tag exists, the cached instance for the position is reused or
        // created lazily. For example, position 1 creates FragmentForAssessment once and then
        // keeps it in assessmentFragment.
        if (null == currentFragment) {// 为空，重新实例化
            switch (position) {
                case 0:
                    if (trainFragment == null) {
                        trainFragment = new FragmentForTrains();
                    }
                    currentFragment = trainFragment;
                    break;
                case 1:
                    if (assessmentFragment == null) {
                        assessmentFragment = new FragmentForAssessment();
                    }
                    currentFragment = assessmentFragment;
                    break;
                case 2:
                    if (groupFragment == null) {
                        groupFragment = new FragmentForGroup();
                    }
                    currentFragment = groupFragment;
                    break;

                case 3:
                    if (downloadFragment == null) {
                        downloadFragment = new FragmentForDownload();
                    }
                    currentFragment = downloadFragment;
                    break;
                case 4:
                    if (pcFragment == null) {
                        pcFragment = new FragmentForPersonalCenter();
                    }
                    currentFragment = pcFragment;
                    break;


                default:
                    break;
            }
            // An unknown position leaves currentFragment null, and the switch does nothing.
            if (null == currentFragment) {
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // The fragment's lifecycle callbacks are called directly. An already-added fragment gets
        // onPause then onResume, so its resume logic runs each time it is shown again.
        currentFragment.onPause();

        // A fragment not yet in the container is added under its tag, so later lookups by tag find
        // it.
        if (currentFragment.isAdded()) {
            currentFragment.onResume();
        } else {
            transaction.add(R.id.layout_for_main_tab_content, currentFragment,
                    fragmentTag);
        }
        // Every cached fragment is hidden first, and then the target is shown in the same
        // transaction. The target ends up as the only visible fragment.
        hidAllFragment(transaction);
        transaction.show(currentFragment);

        // The tag is updated before commit, so a repeated click on the same tab returns early.
        mCurrentFragmentTag = fragmentTag;// 改变本地tag
        transaction.commit();
    }

    /**
     * 防止fragment 重复实例化
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragments restored by the system after recreation attach before any tab click. Caching
        // them here lets switchFragment and hidAllFragment reuse and hide them instead of creating
        // new instances. A field that is already set is not replaced.
        super.onAttachFragment(fragment);

        if (null == trainFragment && fragment instanceof FragmentForTrains) {
            trainFragment = (FragmentForTrains) fragment;
        } else if (null == assessmentFragment
                && fragment instanceof FragmentForAssessment) {
            assessmentFragment = (FragmentForAssessment) fragment;
        } else if (null == groupFragment && fragment instanceof FragmentForGroup) {
            groupFragment = (FragmentForGroup) fragment;
        } else if (null == downloadFragment
                && fragment instanceof FragmentForDownload) {
            downloadFragment = (FragmentForDownload) fragment;
        } else if (null == pcFragment
                && fragment instanceof FragmentForPersonalCenter) {
            pcFragment = (FragmentForPersonalCenter) fragment;
        }
    }

    /**
     * Adds a hide step to the transaction for each fragment that has been created. Null fields are
     * skipped, since those fragments were never added.
     */
    private void hidAllFragment(FragmentTransaction transaction) {
        if (null != trainFragment) {
            transaction.hide(trainFragment);
        }
        if (null != assessmentFragment) {
            transaction.hide(assessmentFragment);
        }
        if (null != groupFragment) {
            transaction.hide(groupFragment);
        }
        if (null != downloadFragment) {
            transaction.hide(downloadFragment);
        }
        if (null != pcFragment) {
            transaction.hide(pcFragment);
        }
    }

    /**
     * Starts the analytics page session on each resume. It is paired with the onPause call below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.i("ActivityForMain", "devtest on onResume");
    }

    /**
     * Ends the analytics session started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("ActivityForMain", "devtest on onPause");
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
        // Requests the latest app version for this user. The reply arrives in the handler under
        // the check_version id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", SharedTools.getString("ticket", ""));
        params.put("os", "2");
        // The osType value depends on Constant.isWoLogin: "11" when it is set, otherwise "1".
        if (Constant.isWoLogin)
            params.put("osType", "11");
        else
            params.put("osType", "1");
        Log.i("ActivityForMain", "dev.user on checkNewVersion");
        params.put("username", SharedTools.getString("username", ""));
        RequestBaseBean requestBean = new RequestBaseBean(this,
                R.string.check_version, params, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Downloads the APK from url into the app's file directory on a background UpdateApkThread.
     * The file name comes from the URL.
     */
    private void downLoadApk(String url) {
        // updateThread is never cleared in this class. Once a download has started, every later
        // call shows the "please wait" toast, whose duration 0 equals Toast.LENGTH_SHORT.
        if (updateThread != null) {
            Toast.makeText(this, "正在下载，请稍后再试", 0).show();
            return;
        }
        // The save directory comes from StorageUtils, and the file name comes from
        // Tools.getNameByUrl.
        String savePath = StorageUtils.getFileDir(this);
        updateThread = new UpdateApkThread(url, savePath,
                Tools.getNameByUrl(url), this);
        updateThread.start();
    }

    /**
     * Used for non-forced updates. It asks the user first and starts downLoadApk only when
     * "update" is tapped. "Cancel" only dismisses the dialog.
     */
    private void updateVersion(final String url) {
        final ActivityForMain main = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件升级")
                .setMessage("尊敬的用户,您当前使用的版本过旧,为保证您正常使用,请下载安装最新版.")
                .setPositiveButton("更新",
                        (dialog, which) -> main.downLoadApk(url))
                .setNegativeButton("取消",
                        (dialog, which) -> dialog.dismiss());
        // This dialog can be cancelled, unlike the password prompt in initView, so the user can
        // skip an optional update.
        builder.create().show();
    }

}
