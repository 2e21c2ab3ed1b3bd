/*
 * Shows one training course: it loads the course from the server, fills three tabbed fragments
 * (details, attachments, comments), plays video attachments inline on a SurfaceView through a
 * MediaPlayer, and queues attachment downloads through ServiceManager. onCreate builds the views,
 * reads the LearnBean extra, creates the fragments and sends the detail request, then wires
 * listeners and the download receiver; the reply reaches handler, which sets mlb, and the
 * favourite and download clicks do nothing while mlb is null. Each server call builds a map with
 * username, ticket, trainingId and osType "1", sends it through RequestDataUtils, and handler
 * switches on the same string resource id. Download progress comes back as broadcasts to
 * MyReceiver, which trims extrasUrl as files finish. Playback state lives in isplay, isPaused,
 * currposition and mLastPlayUrl, which play, pause, onPause and onResume read and write together.
 */
package com.sellatec.train;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.FragmentAdapter;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.FavouriteStatusBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.LearnProgressBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.FavouriteManager;
import com.sellatec.db.LearnProgressManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.download.ServiceManager;
import com.sellatec.fragment.CourseDetailCommentFragment;
import com.sellatec.fragment.CourseDetailCourseFragment;
import com.sellatec.fragment.CourseDetailExtrasFragment;
import com.sellatec.service.AudioPlayerService;
import com.sellatec.train.newactivity.ActivityForMoveTo;
import com.sellatec.train.newactivity.ActivityForShowPicture;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.util.SystemTools;
import com.sellatec.util.VideoPlayer;

import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the attachment fragment's click callback through onItemClick and as the video
 * surface's holder callback, so the MediaPlayer is given a display in surfaceCreated.
 */
public class CourseDetailAty extends BaseAty implements VideoPlayer.CallBack,CourseDetailExtrasFragment.CallBack,SurfaceHolder.Callback {

    /**
     * Copied from the LearnBean extra and left null when there are no extras; the favourite reply
     * handlers update the local FavouriteManager table only when it is set.
     */
    public String trainingid;
    private FragmentAdapter mAdapter;
    private ViewPager mViewpage;
    private CourseDetailCourseFragment cdcf;
    private CourseDetailExtrasFragment cdef;
    private CourseDetailCommentFragment cdcommf;
    private ArrayList<Fragment> mFragmentsList;
    private ImageView mImg_Back, mImg_Comment, mImg_Download;


    private LinearLayout fl_video;
    @SuppressWarnings("deprecation")

    private MyReceiver mReceiver;
    private LinearLayout mll_CourseDetail, mll_Extras, mll_Comment;
    private RelativeLayout tab_bottom, rl_tabicons, rl_tabdown, rl_ctrlbar, rl_toptitle;
    private TextView txt_integral, txt_extrascount, txt_progress, txt_currtime, txt_totaltime, txt_volume,txt_an_integral;
    private ImageView img_down;
    private ImageView img_play, img_fullscreen,mImg_Favourite,mImg_dianzan,default_course_icon;
    private SeekBar skbProgress;
    private SurfaceView surface;
    private LinearLayout ll_load, ll_volume;
    private ProgressBar pb_download;
    /**
     * False while downloads run; each tap on img_down flips it, pausing every url in extrasUrl
     * when it was false and resuming them when it was true.
     */
    private boolean downStatus = false;
    /**
     * Nothing here changes it from -1, so initBraodCast selects the first tab.
     */
    private int mIndex = -1;
    private FrameLayout aty_video;
    /**
     * Synchronized because the download button's worker thread appends to it while MyReceiver
     * removes finished or failed urls on the main thread; when it becomes empty the download bar
     * is hidden again.
     */
    private List<String> extrasUrl = Collections.synchronizedList(new ArrayList<String>());
    private ServiceManager mServiceManager;

    /**
     * True for batch downloads from the download button; openFile sets it false for a single
     * attachment the user tapped, so the completion broadcast opens that file instead of showing
     * toasts and then sets it back to true.
     */
    private boolean mToastVisible_down = true;

    public ArrayList<DetailExtrasBean> extrasList;
    /**
     * Attachment last tapped; runOpenFileThread reads it on a worker thread, and openFile takes
     * the picture url from it.
     */
    private DetailExtrasBean mDeb = null;
    /**
     * Source of the current video, either a local path or a remote url; the play button and
     * onResume replay it, and openFile compares a new source with it to decide whether to restart
     * from zero.
     */
    private String mLastPlayUrl = null;
    /**
     * Whether the user wants the video running: the play button toggles it, openFile sets it,
     * onCompletion clears it, and onPause pauses the player only when it is true.
     */
    private boolean isplay = false;

    /**
     * Course detail from the server reply; stays null until handler receives one of the four
     * detail replies.
     */
    public LearnBean mlb=null;
    /**
     * Course passed in by the caller; its trainingId and from values feed every request and the
     * result intent, so the LearnBean extra is required.
     */
    public LearnBean intent_lb=null;
    private int default_icon_id;

    /**
     * True blocks the like button; it starts true and is set from mlb.praise when the details
     * arrive, so the button does nothing before then.
     */
    private boolean is_dianzan=true;
    /**
     * Number of likes made during this visit, sent back to the caller as "dianzan_count".
     */
    private int dianzan_count=0;

    /**
     * The call order matters: initView must find default_course_icon before formIntnetData sets
     * its image, processBiz needs intent_lb for loadData, setListener needs the fragments that
     * processBiz creates, and initBraodCast needs mFragmentsList for setCurrentPosition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursedetail);

        initView();
        formIntnetData();
        processBiz();
        setListener();
        initBraodCast();
    }

    /**
     * Reads the LearnBean extra into intent_lb and trainingid, then shows the default course icon
     * picked by the "default_icon_id" extra, which falls back to 1.
     */
    private void formIntnetData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            intent_lb = (LearnBean) bundle.getSerializable("LearnBean");
            trainingid = intent_lb.trainingId;
        }

        default_icon_id=getIntent().getIntExtra("default_icon_id", 1);
        default_course_icon.setImageResource(SystemTools.getBitmapResourceId(default_icon_id));
    }

    /**
     * Selects the first tab, registers the download receiver and keeps the ServiceManager
     * singleton that every download, pause and resume goes through.
     */
    private void initBraodCast() {
        if (-1 == mIndex) {
            setCurrentPosition(0);
        }
        registerBroadcast(); // 注册广播
        mServiceManager = ServiceManager.getInstance(this);
    }

    /**
     * Returns the course id and the likes made here with RESULT_OK so the caller can update its
     * list; the back arrow in onClick sends the same result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("trainingid", intent_lb.trainingId);
        intent.putExtra("dianzan_count", dianzan_count);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
    }

    /**
     * Handles every click registered in setListener by view id; the tab ids map to pager pages 0
     * for details, 1 for attachments and 2 for comments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_new:
                Intent intent = new Intent();
                intent.putExtra("trainingid", intent_lb.trainingId);
                intent.putExtra("dianzan_count", dianzan_count);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
                break;
            case R.id.tab_comment:
                setCurrentPosition(2);
                break;
            case R.id.tab_coursedetail:
                setCurrentPosition(0);
                break;
            case R.id.tab_extras:
                setCurrentPosition(1);
                break;
            case R.id.img_addcomment:
                addCommentView();
                break;
            case R.id.img_addzan:
                // A like is sent only while is_dianzan is false, and the flag is set before the
                // request, so another tap while it is on its way is ignored.
                if(is_dianzan){
                    return;
                }
                is_dianzan=true;
                doDianzan(is_dianzan);
                break;
            case R.id.img_favourite:
                if (mlb == null) {
                    break;
                }
                // Removing a favourite calls the server at once; adding one first opens
                // ActivityForMoveTo to pick a folder, and onActivityResult then sends the add with
                // the chosen folder id.
                if (mlb.favorite) {	// 取消收藏
                    cancelFavorite();
                } else { // 添加收藏
                    intent = new Intent();
                    intent.setClass(this, ActivityForMoveTo.class);
                    intent.putExtra("currentTrainId", intent_lb.trainingId); // 培训
                    intent.putExtra("isAddFavorite", true); // 传入参数表示是添加收藏
                    startActivityForResult(intent, 10010);
                }
                break;
            case R.id.txt_integral:
                Log.e("LYT", "click");
                // Shows the points animation on txt_an_integral and hides the view again 2000 ms
                // later.
                txt_an_integral.setVisibility(View.VISIBLE);
                final Animation translateAnimation1 = AnimationUtils.loadAnimation(this, R.anim.integral_animation);
                txt_an_integral.startAnimation(translateAnimation1);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        txt_an_integral.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            case R.id.img_download:
                // Queues every attachment of the course; it needs mlb with a docList, shows a
                // toast for an empty list, and swaps the tab icons for the download bar while work
                // runs.
                if (mlb == null || mlb.docList == null) {
                    break;
                }
                if (mlb.docList.size() < 1) {
                    Toast.makeText(this, "当前没有附件", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (rl_tabdown.getVisibility() == View.GONE) {
                    rl_tabdown.setVisibility(View.VISIBLE);
                    rl_tabicons.setVisibility(View.GONE);
                }
                // Database and queue work runs on a worker thread. If the course is not yet
                // recorded offline for this user, every attachment with a url is queued; otherwise
                // only those whose stored status is not 1, 2, 3 or 5 are queued again. Every
                // attachment is stored through ExtrasManager in both branches.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        OfflineManager om = OfflineManager.getInstance(CourseDetailAty.this);
                        ExtrasManager em = ExtrasManager.getInstance(CourseDetailAty.this);
                        DownloadManager dm = DownloadManager.getInstance(CourseDetailAty.this);
                        if (!om.queryOffline(mlb.trainingId,SharedTools.getString("userid", ""))) {
                            for (int i = 0; i < mlb.docList.size(); i++) {
                                DetailExtrasBean deb = mlb.docList.get(i);
                                String url = deb.url;
                                if (url != null && !url.equals("")) {
                                    String mDirPath = dm.getSavePath(url);
                                    // A record whose save directory is the temp-files directory
                                    // has its file and its database row deleted first, so the new
                                    // task starts from nothing.
                                    if (mDirPath != null && mDirPath.equals(StorageUtils.getTmpFilesDir(CourseDetailAty.this))) {
                                        File tempFile = new File(dm.getFullPath(url));
                                        StorageUtils.delete(tempFile);
                                        dm.deleteByUrl(url);
                                    }
                                    Log.e("download", deb.url);
                                    // The url is tracked before its task is queued, so img_down
                                    // can pause and resume it and MyReceiver can tell when the
                                    // last one ends.
                                    extrasUrl.add(url);
                                    mServiceManager.addTask(url,mlb.trainingId, false);
                                }
                                em.insertExtras(deb,SharedTools.getString("userid", ""));
                            }
                            // The course is recorded offline after its attachments have been
                            // queued.
                            om.insertOffline(mlb,SharedTools.getString("userid", ""));
                        } else {
                            // Already offline: the course row is written again and each attachment
                            // is looked up by its stored download status.
                            om.insertOffline(mlb,SharedTools.getString("userid", ""));
                            for(int i = 0; i < mlb.docList.size(); i++){
                                DetailExtrasBean deb = mlb.docList.get(i);
                                String url = deb.url;
                                if (url != null && !url.equals("")) {
                                    int code = dm.getStatusByUrl(url);

                                    // 正在下载、暂停、等待或已完成的附件不重新加入任务
                                    switch (code) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            break;
                                        case 5:
                                            break;
                                        default:
                                            String mDirPath = dm.getSavePath(url);
                                            if(mDirPath!=null&&mDirPath.equals(StorageUtils.getTmpFilesDir(CourseDetailAty.this))){
                                                Log.e("dm.getSavePath(url)", mDirPath);
                                                File tempFile = new File(dm.getFullPath(url));
                                                StorageUtils.delete(tempFile);
                                                dm.deleteByUrl(url);
                                            }

                                            extrasUrl.add(url);
                                            Log.e("temp download", deb.url);
                                            mServiceManager.addTask(url,mlb.trainingId, false);
                                            break;
                                    }

                                }
                                em.insertExtras(deb,SharedTools.getString("userid", ""));
                            }
                        }
                    }
                }).start();

                break;
            case R.id.img_down:
                // Shows the new state with a toast and icon, then pauses or resumes every tracked
                // url; the flag flips afterwards so the next tap does the opposite.
                if (downStatus == false) {
                    Toast.makeText(this, "暂停下载", Toast.LENGTH_SHORT).show();
                    img_down.setBackgroundResource(R.drawable.down_pause);
                    for (int j = 0; j < extrasUrl.size(); j++) {
                        mServiceManager.pauseTask(extrasUrl.get(j));
                    }
                } else {
                    Toast.makeText(this, "继续下载", Toast.LENGTH_SHORT).show();
                    img_down.setBackgroundResource(R.drawable.down_down);
                    for (int j = 0; j < extrasUrl.size(); j++) {
                        mServiceManager.continueTask(extrasUrl.get(j));
                    }
                }
                downStatus = !downStatus;
                break;
            case R.id.videoview:
                // Tapping the video toggles the control bar and the title bar together.
                if (rl_ctrlbar.getVisibility() == View.GONE) {
                    rl_ctrlbar.setVisibility(View.VISIBLE);
                    rl_toptitle.setVisibility(View.VISIBLE);
                } else {
                    rl_ctrlbar.setVisibility(View.GONE);
                    rl_toptitle.setVisibility(View.GONE);
                }
                break;
            case R.id.img_play:
                // Clears the surface's placeholder background first. Pausing stores the position
                // in currposition; play(mLastPlayUrl) then resumes from it, or loads the url again
                // when the position is zero.
                surface.setBackgroundResource(R.color.transparent);
                if (isplay) {
                    pause();
                    img_play.setBackgroundResource(R.drawable.play_play);
                } else {
                    play(mLastPlayUrl);
                    img_play.setBackgroundResource(R.drawable.play_pause);
                }
                isplay = !isplay;
                break;
            case R.id.img_fullscreen:
                // Switches only between portrait and reverse landscape, hiding the bottom tabs in
                // landscape; onConfigurationChanged then resizes the video area for the new
                // orientation.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    tab_bottom.setVisibility(View.GONE);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_little);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    tab_bottom.setVisibility(View.VISIBLE);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_full);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the like for this course; the reply comes back to handler as comment_dianzan, which
     * raises dianzan_count and fills the icon.
     */
    private void doDianzan(boolean add){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", intent_lb.trainingId);
        map.put("osType", "1");
        RequestBaseBean requestBean=new RequestBaseBean(CourseDetailAty.this, R.string.comment_dianzan, map, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Looks up the views, the display and the AudioManager; adding this activity as the surface
     * callback lets surfaceCreated pass the holder to the player, and the holder keeps the screen
     * on while the surface is shown.
     */
    @Override
    protected void initView() {
        mll_CourseDetail = (LinearLayout) findViewById(R.id.tab_coursedetail);
        mll_Extras = (LinearLayout) findViewById(R.id.tab_extras);
        mll_Comment = (LinearLayout) findViewById(R.id.tab_comment);
        mImg_Back = (ImageView) findViewById(R.id.img_back_new);
        mImg_Comment = (ImageView) findViewById(R.id.img_addcomment);
        mImg_Favourite = (ImageView) findViewById(R.id.img_favourite);
        txt_integral = (TextView) findViewById(R.id.txt_integral);
        mImg_Download = (ImageView) findViewById(R.id.img_download);

        img_down = (ImageView) findViewById(R.id.img_down);
        mViewpage = (ViewPager) findViewById(R.id.viewpage);
        tab_bottom = (RelativeLayout) findViewById(R.id.tab_bottom);
        txt_extrascount = (TextView) findViewById(R.id.tab_extrascount);
        txt_progress = (TextView) findViewById(R.id.txt_progress);
        rl_tabicons = (RelativeLayout) findViewById(R.id.rl_tabicons);
        rl_tabdown = (RelativeLayout) findViewById(R.id.rl_tabdownload);
        pb_download = (ProgressBar) findViewById(R.id.pb_down);
        aty_video = (FrameLayout) findViewById(R.id.fl_video);
        fl_video = (LinearLayout) findViewById(R.id.fl_holder);
        img_fullscreen = (ImageView) findViewById(R.id.img_fullscreen);
        img_play = (ImageView) findViewById(R.id.img_play);
        surface = (SurfaceView) findViewById(R.id.videoview);
        skbProgress = (SeekBar) findViewById(R.id.sb_progress);
        rl_ctrlbar = (RelativeLayout) findViewById(R.id.rl_ctrlbar);
        rl_toptitle = (RelativeLayout) findViewById(R.id.rl_videotop);
        ll_load = (LinearLayout) findViewById(R.id.ll_loading);
        ll_volume = (LinearLayout) findViewById(R.id.ll_volume);

        txt_volume=(TextView) findViewById(R.id.txt_volume);
        txt_currtime = (TextView) findViewById(R.id.txt_currtime);
        txt_totaltime = (TextView) findViewById(R.id.txt_totaltime);
        display = getWindowManager().getDefaultDisplay();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        txt_an_integral = (TextView) findViewById(R.id.animation);
        mImg_dianzan = (ImageView) findViewById(R.id.img_addzan);
        default_course_icon = (ImageView) findViewById(R.id.img_video);

        surface.getHolder().setKeepScreenOn(true);
        surface.getHolder().addCallback(this);

    }

    /**
     * Creates the fragments in tab order, keeps every page alive (a limit of 2 covers both
     * neighbours of any of the three pages), reads the volume range, installs the swipe-volume
     * handler and requests the course detail.
     */
    @Override
    protected void processBiz() {
        mFragmentsList = new ArrayList<Fragment>();
        cdcf = CourseDetailCourseFragment.newInstance();
        cdef = CourseDetailExtrasFragment.newInstance();
        cdcommf = CourseDetailCommentFragment.newInstance();
        mFragmentsList.add(cdcf);
        mFragmentsList.add(cdef);
        mFragmentsList.add(cdcommf);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);
        mViewpage.setOffscreenPageLimit(2);
        mViewpage.setAdapter(mAdapter);
        mViewpage.setCurrentItem(0);

        // maxVolume and currVolume hold the music stream's range and level; the swipe handler
        // adjusts currVolume from its last value rather than reading the system level again.
        maxVolume=am.getStreamMaxVolume( AudioManager.STREAM_MUSIC);         //获取系统最大音量  
        currVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC);   //获取当前值 

        // A vertical drag on the video changes the music volume, and returning false leaves the
        // tap to the click listener that toggles the control bars.
        surface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posx = event.getX();
                        posy = event.getY();
                        ll_volume.setVisibility(View.VISIBLE);
                        // Shows the level as a whole percentage, e.g. level 7 of 15 is 46.67 and
                        // is shown as 46%.
                        float f=((float)currVolume/maxVolume)*100;
                        int volumePercent=(int)(f);
                        txt_volume.setText(volumePercent+"%");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        Log.i("currVolume", currVolume + "");
                        // Volume changes only once the finger is more than 30 px from the press
                        // point vertically and less than 10 px horizontally.
                        if (Math.abs(y - posy) > 30) {
                            if (y - posy > 0 && Math.abs(x - posx) < 10) {
                                // Each move event applies the whole distance from the press point
                                // again, since posx and posy are not updated, and the compound
                                // assignment truncates to int: level 7 dragged 50 px down gives 7
                                // - 1.5 = 5.5, stored as 5, while 50 px up gives 8.5, stored as 8.
                                currVolume -= Math.abs(y - posy) * 0.03;
                                Log.i("Volume up", (y - posy) * 0.03 + "");
                            } else if (y - posy < 0 && Math.abs(x - posx) < 10) {
                                currVolume += Math.abs(y - posy) * 0.03;
                                Log.i("Volume down", (y - posy) * 0.03 + "");
                            }

                            // The level is kept within 0..maxVolume before being applied; flags 0
                            // means no system volume panel appears.
                            if (currVolume > maxVolume)          //如果当前值大于最大值 
                            {
                                currVolume = maxVolume;
                            } else if (currVolume < 0) {
                                currVolume = 0;
                            }                   //设置当前音量 
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                            float f2=((float)currVolume/maxVolume)*100;
                            int volumePercent2=(int)(f2);
                            txt_volume.setText(volumePercent2+"%");
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        ll_volume.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        loadData();

    }

    /**
     * Sends clicks to onClick, seek bar releases to SeekBarChangeEvent, and attachment taps from
     * the attachment fragment to onItemClick.
     */
    @Override
    protected void setListener() {
        mll_CourseDetail.setOnClickListener(this);
        mll_Extras.setOnClickListener(this);
        mll_Comment.setOnClickListener(this);
        txt_integral.setOnClickListener(this);
        mImg_Back.setOnClickListener(this);

        mImg_Comment.setOnClickListener(this);
        mImg_Download.setOnClickListener(this);
        img_down.setOnClickListener(this);
        mImg_Favourite.setOnClickListener(this);
        mImg_dianzan.setOnClickListener(this);

        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        img_play.setOnClickListener(this);
        img_fullscreen.setOnClickListener(this);
        surface.setOnClickListener(this);

        cdef.setCallBack(this);
    }

    /**
     * Stops and releases the player, cancels the progress timer, and unregisters the receiver
     * added in registerBroadcast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        release();
        timer.cancel();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Landscape sets the fullscreen flag and sizes the video area to the whole display; portrait
     * gives it the full width and two fifths of the height, e.g. a 1920 px high display gives 768
     * px. Any exception is only logged.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try{
	        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            getWindow().setFlags(
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
	                    display.getWidth(), display.getHeight());
	            fl_video.setLayoutParams(l);
	            surface.setLayoutParams(new FrameLayout.LayoutParams(display
	                    .getWidth(), display.getHeight()));
	            Log.e("orientation", "ORIENTATION_LANDSCAPE");
	        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	            Log.e("orientation", "ORIENTATION_PORTRAIT");
	            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
	                    display.getWidth(), display.getHeight() * 2 / 5);
	            fl_video.setLayoutParams(l);
	            surface.setLayoutParams(new FrameLayout.LayoutParams(display
	                    .getWidth(), display.getHeight() * 2 / 5));
	
	        }
	    }catch(Exception e){
	    	Log.e("onConfigurationChanged",e.getMessage());
	    }
    }

    /**
     * Listens only for the download service's action; RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts sent from this app.
     */
    private void registerBroadcast() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellatec.download.receiver");
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Marks the chosen tab selected and moves the pager; index 0 picks details, 1 attachments, and
     * any other accepted value comments.
     */
    private void setCurrentPosition(int index) {
        if (index < 0 || index > mFragmentsList.size())
            return;
        if (index == 0) {
            mll_CourseDetail.setSelected(true);
            mll_Extras.setSelected(false);
            mll_Comment.setSelected(false);
        } else if (index == 1) {
            mll_CourseDetail.setSelected(false);
            mll_Extras.setSelected(true);
            mll_Comment.setSelected(false);
        } else {
            mll_CourseDetail.setSelected(false);
            mll_Extras.setSelected(false);
            mll_Comment.setSelected(true);
        }
        mViewpage.setCurrentItem(index);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Type 0 attachments are refused with a toast; any other type goes to runOpenFileThread, which
     * checks the download state off the main thread before openFile runs.
     */
    @Override
    public void onItemClick(DetailExtrasBean deb) {
        mDeb=deb;

        if(deb.type!=0){
            if(mDeb!=null){
                runOpenFileThread();
            }
        }else{
            Toast.makeText(this, "不支持的文件类型", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives server replies keyed by request string id, plus internal message 3 to open an
     * attachment and 2000 for reading progress; it belongs to the main thread, so worker threads
     * post here before touching views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The four detail requests share one reply shape: mlb is filled in and passed to
                // the three fragments, the attachment count goes on its tab as "(n)", and the
                // favourite and like icons follow the server state.
                case R.string.learn_detail:
                case R.string.training_detail:
                case R.string.mytraining_detail:
                case R.string.favorite_detail:{
                    mlb=(LearnBean) msg.obj;
                    if(mlb!=null){
                        cdcf.setData(mlb);
                        if(mlb.docList!=null){
                            cdef.setDataList(mlb.docList);
                            txt_extrascount.setText("("+mlb.docList.size()+")");
                        }
                        if(mlb.comment!=null){
                            cdcommf.setCommentData(mlb.comment);
                        }

                        changeTabFavouriteView(mlb.favorite);

                        // praise true means the user has already liked the course, which keeps the
                        // like button inert.
                        if(mlb.praise){
                            is_dianzan=true;
                            mImg_dianzan.setImageResource(R.drawable.icon_dianzan);
                        }
                        else{
                            is_dianzan=false;
                            mImg_dianzan.setImageResource(R.drawable.icon_un_dianzan);
                        }
                    }

                }
                break;
                case R.string.comment_commit:
                    Toast.makeText(CourseDetailAty.this, "评论追加成功", Toast.LENGTH_LONG).show();
                    // Reloads the comment tab so the new comment appears.
                    cdcommf.loadData(mlb.trainingId);
                    break;
                case R.string.comment_dianzan:
                    Toast.makeText(CourseDetailAty.this, "点赞成功", Toast.LENGTH_LONG).show();
                    // A successful like adds one to dianzan_count, which the result intent reports
                    // to the caller.
                    is_dianzan=true;
                    if(is_dianzan){
                        dianzan_count=dianzan_count+1;
                        mImg_dianzan.setImageResource(R.drawable.icon_dianzan);
                    }
                    else{
                        mImg_dianzan.setImageResource(R.drawable.icon_un_dianzan);
                    }
                    break;
                case R.string.favorite_add:
                    FavouriteStatusBean statusBean = null;
                    if (msg.obj != null) {
                        statusBean = (FavouriteStatusBean) msg.obj;
                    } else {
                        break;
                    }

                    // A favourite that already exists is shown the same as a new one; a reply
                    // about a missing training id shows the server's annotation and keeps the
                    // empty icon.
                    if (statusBean.status == FavouriteStatus.ADD_SUCCESS
                            || statusBean.status == FavouriteStatus.ADD_FAILD_ALREADY) {
                        changeTabFavouriteView(true);
                        mlb.favorite = true;
                        Toast.makeText(CourseDetailAty.this, "已添加收藏", Toast.LENGTH_LONG).show();

                        if(null!=trainingid){
                            FavouriteManager.getInstance(CourseDetailAty.this)
                                    .insertFavourite(trainingid, SharedTools.getString("userid", ""));
                        }
                    } else if (statusBean.status == FavouriteStatus.ADD_FAILD_NO_TRAININGID) {
                        changeTabFavouriteView(false);
                        Toast.makeText(CourseDetailAty.this, statusBean.annotation, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.string.favorite_cancel:
                    FavouriteStatusBean cancelStatusBean = null;
                    if (msg.obj != null) {
                        cancelStatusBean = (FavouriteStatusBean) msg.obj;
                    } else {
                        break;
                    }

                    // A favourite that was already gone is shown the same as a removal; a reply
                    // about a missing training id shows the annotation and keeps the filled icon.
                    if (cancelStatusBean.status == FavouriteStatus.CANCEL_SUCCESS
                            || cancelStatusBean.status == FavouriteStatus.CANCEL_FAILD_NONE) {
                        changeTabFavouriteView(false);
                        mlb.favorite = false;
                        Toast.makeText(CourseDetailAty.this, "已取消收藏", Toast.LENGTH_LONG).show();
                        if(null!=trainingid){
                            FavouriteManager.getInstance(CourseDetailAty.this)
                                    .deleteFavourite(trainingid, SharedTools.getString("userid", ""));
                        }
                    } else if (cancelStatusBean.status == FavouriteStatus.CANCEL_FAILD_NO_TRAININGID) {
                        changeTabFavouriteView(true);
                        Toast.makeText(CourseDetailAty.this, cancelStatusBean.annotation,Toast.LENGTH_LONG).show();
                    }
                    break;
                // Posted by runOpenFileThread after it has filled savePath for a finished
                // download.
                case 3:// 文件打开
                    final DetailExtrasBean debExtras=(DetailExtrasBean) msg.obj;
                    if(debExtras!=null){
                        openFile(debExtras);
                    }
                    break;

                // Posted by setExtrasLearned with the read percentage, which commitLearnProcess
                // sends to the server.
                case 2000:
                    final Integer finalResdoc=(Integer)msg.obj;
                    commitLearnProcess(mlb.trainingId, finalResdoc);
                    break;

            }
        };
    };

    /**
     * Only the release of the thumb acts: the bar position becomes milliseconds as position ×
     * duration ÷ max, e.g. 30 of 100 on a 200000 ms video gives 60000.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        long progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer seekbar.progress=" + seekBar.getProgress());
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer duration=" + getDuration());
            // progress keeps its previous value when getDuration returns -1.
            if (-1 != getDuration()) {
                progress = (seekBar.getProgress() * getDuration() / skbProgress
                        .getMax());
            }
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer progress=" + progress);
            // Both branches seek, and seekTo already stores the target in currposition and updates
            // the time labels, so a later play starts there.
            if (isPlaying()) {
                seekTo((int) progress);
            } else {
                seekTo((int) progress);
                setProgress(progress);
            }
        }

    }

    /**
     * Handles broadcasts from the download service: type 0 carries progress, 1 a finished url, and
     * 6 a failed url with an error_info code.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals("com.sellatec.download.receiver")) {
                return;
            }

            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 0: // 更新界面
                    String process_progress = intent
                            .getStringExtra("process_progress"); // 百分比数字
                    // process_progress is a percentage string that drives both the bar and its
                    // label.
                    pb_download.setProgress(Integer.parseInt(process_progress));
                    txt_progress.setText(process_progress + "%");
                    // 更新下载界面进度条
                    break;
                case 1: // 完成
                    final String url = intent
                            .getStringExtra("url");

                    // Removes only the first matching url; when the list empties after a batch,
                    // the download bar gives way to the tab icons again.
                    for(int i = 0; i<extrasUrl.size(); i ++){
                        if(extrasUrl.get(i).equals(url)){
                            extrasUrl.remove(i);
                            break;
                        }

                    }

                    if(mToastVisible_down==true){
                        String fileName = getFilenameFromURL(url);
                        Toast.makeText(CourseDetailAty.this, fileName+"下载完成", Toast.LENGTH_SHORT).show();
                        if(extrasUrl.size()==0){
                            Toast.makeText(CourseDetailAty.this, "附件下载完成", Toast.LENGTH_SHORT).show();
                            if(rl_tabdown.getVisibility()==View.VISIBLE){
                                rl_tabdown.setVisibility(View.GONE);
                                rl_tabicons.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // The flag was false, so the finished file is the one the user tapped:
                        // runOpenFileThread now finds it downloaded and opens it, the flag returns
                        // to true, and the wait dialog closes.
                        runOpenFileThread();
                        mToastVisible_down=true;  //falg重置
                        CourseDetailAty.this.dismissDialog();
                    }
                    break;
                case 6:

                    final String err_url = intent
                            .getStringExtra("url");
                    String err_fileName = getFilenameFromURL(err_url);
                    final String err_info = intent
                            .getStringExtra("error_info");

                    // Going by the toast texts: "100" (already downloaded) is treated like a
                    // finish, "101" (bad url) drops the url, "102" reports low storage, "103" asks
                    // the user to tap download again, and any other text closes the dialog and is
                    // shown as it is.
                    if (!TextUtils.isEmpty(err_info)) {
                        if (err_info.equals("100")) {
                            if(mToastVisible_down==true){
                                Toast.makeText(getApplicationContext(), err_fileName+"已经下载", Toast.LENGTH_SHORT).show();
                            }

                            for(int i = 0; i<extrasUrl.size(); i ++){
                                if(extrasUrl.get(i).equals(err_url)){
                                    extrasUrl.remove(i);
                                    break;
                                }
                            }
                            if(extrasUrl.size()==0){
                                if(rl_tabdown.getVisibility()==View.VISIBLE){
                                    rl_tabdown.setVisibility(View.GONE);
                                    rl_tabicons.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (err_info.equals("101")) {
                            if(mToastVisible_down==true) {
                                Toast.makeText(getApplicationContext(), err_fileName+"URL不正确", Toast.LENGTH_SHORT).show();
                            }

                            for(int i = 0; i<extrasUrl.size(); i ++){
                                if(extrasUrl.get(i).equals(err_url)){
                                    extrasUrl.remove(i);
                                    break;
                                }
                            }

                        } else if (err_info.equals("102")) {
                            Toast.makeText(getApplicationContext(), "内存空间不足", Toast.LENGTH_SHORT).show();
                        } else if(err_info.equals("103"))
                        {
                            if(mToastVisible_down==true) {
                                Toast.makeText(getApplicationContext(), "点击下载以继续下载", Toast.LENGTH_SHORT).show();
                            }
                        }

                        else {
                            CourseDetailAty.this.dismissDialog();
                            Toast.makeText(getApplicationContext(), err_info, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Returns the last path segment without any query, e.g. a url with path /a/report.pdf and
         * query ?x=1 gives "report.pdf"; null or malformed input gives an empty string.
         */
        private String getFilenameFromURL(String urlString) {
            String filename = "";
            if (urlString != null) {
                URL url;
                try {
                    url = new URL(urlString);
                    File f = new File(url.getFile());
                    filename = f.getName();
                    if (filename.contains("?")) {
                        filename = filename.substring(0, filename.indexOf("?"));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return filename;
        }

    }

    /**
     * Status codes in the FavouriteStatusBean replies to favorite_add and favorite_cancel,
     * compared in handler.
     */
    public interface FavouriteStatus {
        public final int ADD_SUCCESS = 1; // 添加成功
        public final int CANCEL_SUCCESS = 2; // 取消成功
        public final int ADD_FAILD_ALREADY = 3; // 添加失败.收藏已经存在
        public final int CANCEL_FAILD_NONE = 4; // 取消失败.收藏已取消
        public final int ADD_FAILD_NO_TRAININGID = 5; // 添加失败.参数trainingid不能为空
        public final int CANCEL_FAILD_NO_TRAININGID = 6; // 取消失败.参数trainingid不能为空
    }

    @SuppressWarnings("deprecation")
    private void setLockPatternEanable(String systemSettingKey,
                                       boolean enableState) {
        Settings.System.putInt(getContentResolver(),
                systemSettingKey, enableState ? 1 : 0);
    }

    /**
     * Result code 20 comes from the comment screen with the text in "content"; RESULT_OK carrying
     * "dirFolderId" comes from the folder picker and sends addFavorite with a dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(20==resultCode){	// 评论页面返回时提交评论
            String comment_content=data.getExtras().getString("content");
            if(comment_content!=null&&!TextUtils.isEmpty(comment_content)){
                comment_commite(comment_content);
            }
        }
        if (resultCode == RESULT_OK) {
            // 文件夹选择模式，用户选择了文件夹时添加收藏
            String dirId = data.getStringExtra("dirFolderId");
            if (dirId != null && !dirId.equals(""))
                addFavorite(dirId, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens CommentAty with the course; the comment text comes back through the result code 20
     * branch of onActivityResult.
     */
    private void addCommentView() {	// 进入评论页面
        Intent commentIntent=new Intent(CourseDetailAty.this, CommentAty.class);

        Bundle bundle=new Bundle();
        bundle.putSerializable("LearnBean", intent_lb);
        commentIntent.putExtras(bundle);
        startActivityForResult(commentIntent, 100);
    }

    /**
     * Filled icon for a favourite, outline icon otherwise.
     */
    private void changeTabFavouriteView(boolean flag) {	// 顶部收藏图标切换
        if (flag) {
            mImg_Favourite.setBackgroundResource(R.drawable.favourite_fill);
        } else {
            mImg_Favourite.setBackgroundResource(R.drawable.tab_favourite);
        }
    }

    /**
     * Posts the comment; the comment_commit reply shows a toast and reloads the comment tab.
     */
    private void comment_commite(String comment){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", intent_lb.trainingId);
        map.put("comment", comment);
        map.put("osType", "1");
        RequestBaseBean requestBean=new RequestBaseBean(CourseDetailAty.this, R.string.comment_commit, map, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Adds the course to the folder dirId; showDialog is passed through to RequestBaseBean.
     */
    private void addFavorite(String dirId, boolean showDialog) {
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", intent_lb.trainingId);
        map.put("dirId", dirId);
        map.put("osType", "1");
        RequestBaseBean requestBean=new RequestBaseBean(CourseDetailAty.this, R.string.favorite_add, map, handler, showDialog);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Removes the favourite; the favorite_cancel reply updates the icon, mlb.favorite and the
     * local table.
     */
    private void cancelFavorite() {
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", intent_lb.trainingId);
        map.put("osType", "1");
        RequestBaseBean requestBean=new RequestBaseBean(CourseDetailAty.this, R.string.favorite_cancel, map, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * Picks the detail endpoint by where the course was opened from ("from_mytrain" and
     * "from_public" share one); handler treats all four replies the same way.
     */
    private void loadData(){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", intent_lb.trainingId);
        map.put("start", "0");
        map.put("osType", "1");
        RequestBaseBean requestBaseBean=null;

        Log.d("CourseDetailAty", "wen.li on loadData from = " + intent_lb.from);

        if ("from_data".equals(intent_lb.from)) {
            requestBaseBean=new RequestBaseBean(CourseDetailAty.this, R.string.training_detail, map, handler);
        }else if ("from_mytrain".equals(intent_lb.from)
                || "from_public".equals(intent_lb.from)) {
            requestBaseBean=new RequestBaseBean(CourseDetailAty.this, R.string.mytraining_detail, map, handler);
        }else if("from_other".equals(intent_lb.from)){
            requestBaseBean=new RequestBaseBean(CourseDetailAty.this, R.string.learn_detail, map, handler);
        }else if ("from_favourite".equals(intent_lb.from)) {
            requestBaseBean=new RequestBaseBean(CourseDetailAty.this, R.string.favorite_detail, map, handler);
        }
        RequestDataUtils.getInatance().requestData(requestBaseBean);
    }

    /**
     * On a worker thread checks whether mDeb has finished downloading; if so it sets savePath and
     * isSavePath so openFile uses the local copy, then posts message 3 to handler.
     */
    private void runOpenFileThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断文件是否下载完成
                DownloadManager dm = DownloadManager.getInstance(CourseDetailAty.this);
                if (dm.finishDownload(mDeb.url)) {// 下载完成
                    mDeb.savePath=dm.getFullPath(mDeb.url);
                    mDeb.isSavePath=true;
                }
                Message msg=new Message();
                msg.what=3;
                msg.obj=mDeb;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Acts by attachment type: 12 opens an outside audio viewer, 1 plays inline (or in an outside
     * viewer when the device model contains "htc"), 6 opens ActivityForShowPicture, and any other
     * type opens a downloaded document or queues its download.
     */
    private void openFile(DetailExtrasBean extrasBean){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (12 == extrasBean.type) { // 音频
            intent.setDataAndType(Uri.parse(extrasBean.url), "audio/*");
            startActivity(intent);
        } else if (1 == extrasBean.type) { // 视频
            if (Build.MODEL.toLowerCase().contains("htc")) {
                intent.setDataAndType(Uri.parse(extrasBean.url), "video/*");
                startActivity(intent);
            } else {
                aty_video.setVisibility(View.VISIBLE);
                isplay = true;
                img_play.setBackgroundResource(R.drawable.play_pause);
                surface.setBackgroundResource(R.color.transparent);
                // The local file is preferred. Whichever source is used is kept in mLastPlayUrl
                // for the play button and onResume. Another video starts from its beginning.
                if (!TextUtils.equals(mLastPlayUrl, extrasBean.isSavePath ? extrasBean.savePath : extrasBean.url)) {
                    // Clears the saved position and the player, so play loads the new source from
                    // its beginning.
                    reSet();
                }
                if (extrasBean.isSavePath) {// 文件下载完成
                    play(extrasBean.savePath);
                    mLastPlayUrl = extrasBean.savePath;
                } else {
                    play(extrasBean.url);
                    mLastPlayUrl = extrasBean.url;
                }
            }
            // Video counts as read whichever way it is played.
            setExtrasLearned(extrasBean); // 修改附件阅读状态
        }else if(6 == extrasBean.type){ // 图片
            Intent intentForShowPicture = new Intent();
            intentForShowPicture.setClass(CourseDetailAty.this, ActivityForShowPicture.class);
            intentForShowPicture.putExtra("picture_url",mDeb.url);
            startActivity(intentForShowPicture);
        } else { // 如果不是音频或者视频文件则进入判断文件是否下载完成
            // 判断是否正在播放，如正在播放，则停止并关闭播放界面
            if (isPlaying()) {
                // An inline video is stopped, reset and hidden before a document is opened.
                stop();
                reSet();
                aty_video.setVisibility(View.GONE);
            }
            if (extrasBean.isSavePath) { // 文件下载完成
                // Documents count as read only once they are opened from local storage.
                setExtrasLearned(extrasBean); // 修改附件阅读状态
                FileUtils.openOfficeFile(CourseDetailAty.this,extrasBean.savePath);
            } else {
                if (extrasBean.url == null || extrasBean.url.equals("")) {

                } else {
                    // Not downloaded yet: the flag marks this download to be opened when it
                    // finishes, the task is queued with true as its third argument, and the wait
                    // dialog stays until MyReceiver closes it.
                    mToastVisible_down = false;
                    extrasUrl.add(extrasBean.url);
                    mServiceManager.addTask(extrasBean.url,extrasBean.trainingId, true);
                    showDialog(CourseDetailAty.this);
                }
            }
        }
    }

    /**
     * Starts AudioPlayerService with the type and the url as "audio_url".
     */
    protected void playingMusic(String url, int type) {
        Intent intent = new Intent(CourseDetailAty.this,
                AudioPlayerService.class);
        intent.putExtra("type", type);
        intent.putExtra("audio_url", url);
        startService(intent);
    }

    /**
     * On a worker thread marks the attachment read for this user, counts the read rows for the
     * course, and posts the percentage to handler as message 2000.
     */
    private void setExtrasLearned(final DetailExtrasBean tmpDeb){
        if(tmpDeb!=null){
            // 设置状态为已阅读
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LearnProgressManager manager = LearnProgressManager.getInstance(CourseDetailAty.this);
                    // 修改状态为已阅读
                    manager.insertLearnStatus(SharedTools.getString("userid", ""), tmpDeb.trainingId, tmpDeb.docId, 1);
                    // 获取已阅读数量
                    ArrayList<LearnProgressBean> list = manager.getLearnList(SharedTools.getString("userid", ""), tmpDeb.trainingId);
                    // The percentage uses integer division over mlb's attachment count, e.g. 3
                    // read of 8 gives 300 / 8 = 37.
                    int readNumber = 0;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (1 == list.get(i).readed) {
                                readNumber++;
                            }
                        }
                    }
                    // 计算阅读进度,
                    final int finalResdoc=(readNumber * 100 / mlb.docList.size());
                    Message msgLearn=new Message();
                    msgLearn.what=2000;
                    msgLearn.obj=finalResdoc;
                    handler.sendMessage(msgLearn);

                }
            }).start();
        }
    }

    /**
     * Sends the reading percentage for the course; the learn_commit reply has no case in handler.
     */
    private void commitLearnProcess(String trainingId,int finalResdoc){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("username", SharedTools.getString("username", ""));
        map.put("ticket", SharedTools.getString("ticket", ""));
        map.put("trainingId", trainingId);
        map.put("progress", finalResdoc+"");
        map.put("osType", "1");
        RequestBaseBean baseRequestLearn=new RequestBaseBean(CourseDetailAty.this, R.string.learn_commit, map, handler, false);
        RequestDataUtils.getInatance().requestData(baseRequestLearn);
    }
    /**
     * videoplay 部分
     */
    private int maxVolume,currVolume;
    private AudioManager am;
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds to resume from: play seeks here when it is above 0, and reSet and onCompletion
     * set it back to 0.
     */
    private int currposition = 0;
    /**
     * Duration read in onPrepared, used as the total time label after a seek.
     */
    private long pduration = 0;
    private Display display;
    private boolean isOnPrepared = false;
    /**
     * Set by pause and cleared by onResume; onPrepared starts an oversized video early only while
     * it is false.
     */
    private boolean isPaused = false;
    /**
     * A single timer for the one-second progress ticks; onPrepared replaces its task each time a
     * source is prepared.
     */
    private Timer timer = new Timer();
    private int vWidth, vHeight;
    private float posx, posy;


    /**
     * Retries playUrl every 500 ms until surfaceCreated sets isSurfaceCreated; Message.obtain(msg)
     * copies the message because the one being handled is recycled once handleMessage returns.
     */
    private Handler surfaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isSurfaceCreated) {
                surfaceHandler.sendMessageDelayed(Message.obtain(msg), 500);
            } else {
                playUrl((String) msg.obj);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page and session timing for analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart("CourseDetailAty");
        MobclickAgent.onResume(this);
        // Resumes from the position that pause saved, only if onPause paused running playback.
        if (isPaused && isplay) {
            isPaused = false;
            play(mLastPlayUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailAty");
        MobclickAgent.onPause(this);
        // pause stores the position and sets isPaused, which onResume checks before resuming.
        if (isplay) {
            pause();
        }
    }

    /**
     * Stores the position that the next play seeks to.
     */
    public void setProgress(long progress) {
        this.currposition = (int) progress;
        Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = "
                + currposition);
    }

    /**
     * With a saved position, seeks and starts at once without preparing again; with position 0 it
     * loads url through playUrl, which prepares asynchronously. If the player is already playing
     * it pauses instead. Listeners are attached only when the player is created.
     */
    public void play(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(bufferListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
        }
        onBegingLoading();
        if (!mediaPlayer.isPlaying()) {
            Log.i("VideoPlayer", "videoPlayer on play currposition = "
                    + currposition);

            // A saved position means the current source is already prepared, so the loading
            // indicator is hidden straight away.
            if (currposition > 0) {
                mediaPlayer.seekTo(currposition);
                mediaPlayer.start();
                onComplateLoading();
            } else {
                Log.i("CourseDetailAty", "wen.li on play isOnPrepared = "
                        + isOnPrepared);
                if (url != null) {
                    playUrl(url);
                }
            }
        } else {
            pause();
        }
    }

    /**
     * Resets any existing player, sets the source, attaches the surface and prepares
     * asynchronously; preparedListener then starts playback. If setDisplay throws, the url goes to
     * surfaceHandler to be retried, and any other failure only hides the loading indicator.
     */
    private void playUrl(String url) {
        Log.i("CourseDetailAty", "wen.li on startPlay url = " + url);

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(bufferListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            } else {
                // reset returns a used player to its idle state so that setDataSource is accepted.
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            try {
                mediaPlayer.setDisplay(surface.getHolder());
            } catch (Exception e) {
                // 界面尚未就绪时稍后重试
                Message msg = new Message();
                msg.obj = url;
                surfaceHandler.sendMessage(msg);
                return;
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("CourseDetailAty", "playUrl failed", e);
            onComplateLoading();
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    /**
     * Sets isPaused before anything else and saves the position so play can resume from it; throws
     * when no player exists.
     */
    public void pause() {
        isPaused = true;
        if (mediaPlayer == null) {
            throw new NullPointerException("pause():mediaPlayer is null!!!");
        }
        currposition = mediaPlayer.getCurrentPosition();
        Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = "
                + currposition);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Nulls the field so play and playUrl build a new player and the null checks elsewhere skip
     * it.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Zeroes currposition so the next play loads its source from the start; does nothing without a
     * player.
     */
    public void reSet() {
        if (mediaPlayer != null) {
            currposition = 0;
            mediaPlayer.reset();
        }
    }

    /**
     * Stores the target and updates the labels at once, with pduration as the total; the player
     * itself seeks only when the target is not past its duration.
     */
    public void seekTo(int progress) {
        if (mediaPlayer == null) {
            throw new NullPointerException("seekTo():mediaPlayer is null!!!");
        }
        currposition = progress;
        updateTime(convertToTime(progress), convertToTime(pduration));

        if (mediaPlayer.getDuration() >= progress) {
            mediaPlayer.seekTo(progress - 1);
        }
    }

    /**
     * Returns the player's duration in milliseconds whether or not it is playing.
     */
    public long getDuration() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getDuration();
        } else {
            return mediaPlayer.getDuration();
        }
    }

    /**
     * Formats milliseconds as HH:mm:ss in GMT so no zone offset shifts it, e.g. 3723000 gives
     * 01:02:03; 24 hours or more wrap back to 00.
     */
    private String convertToTime(long date) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        df.setTimeZone(timeZone);
        return df.format(new Date(date));
    }

    /**
     * The buffered percentage is shown as the seek bar's secondary progress, and any update hides
     * the loading indicator.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.i("VideoPlayer",
                    "wen.li on onBufferingUpdate bufferingProgress = "
                            + percent);

            if (skbProgress != null) {
                skbProgress.setSecondaryProgress(percent);
            }
            onComplateLoading();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Ends the progress ticks and rewinds once the media has played through.
            mTimerTask.cancel();
            // Drops the cancelled task from the timer's queue before the screen is reset.
            timer.purge();
            onComplateLoading();
            CourseDetailAty.this.onCompletion();
            Log.i("onCompletion", "player.stop");
        }
    };

    /**
     * An unknown error resets the player; returning false means MediaPlayer calls the completion
     * listener next, which resets the screen.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            timer.purge();
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.e("mediaplayer",
                            "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e("mediaplayer", "MEDIA_ERROR_UNKNOWN");
                    mp.reset();
                    break;
            }
            return false;
        }
    };

    /**
     * Reads the video's size and duration, scales the surface down when the video is larger than
     * the display, replaces the tick task with one that runs every second, and starts playback.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            isOnPrepared = true;
            Log.i("CourseDetailAty", "wen.li on onPrepared isPaused = "
                    + isPaused);
            vWidth = mediaPlayer.getVideoWidth();
            vHeight = mediaPlayer.getVideoHeight();
            pduration = mediaPlayer.getDuration();

            // 视频尺寸超过屏幕时按比例缩小
            if (vWidth > display.getWidth() || vHeight > display.getHeight()) {
                // Both sides are divided by the larger ratio, e.g. 1920×1080 on a 1080×1920
                // display gives ratios 1.78 and 0.56 and a surface of 1080×608.
                float wRatio = (float) vWidth / (float) display.getWidth();
                float hRatio = (float) vHeight / (float) display.getHeight();

                float ratio = Math.max(wRatio, hRatio);

                vWidth = (int) Math.ceil((float) vWidth / ratio);
                vHeight = (int) Math.ceil((float) vHeight / ratio);

                surface.setLayoutParams(new FrameLayout.LayoutParams(vWidth,
                        vHeight));

                if (!isPaused) {
                    start();
                    if (!mp.isPlaying()) {
                        start();
                    }
                }
            }
            timer.purge();
            mTimerTask.cancel();
            if (mediaPlayer == null) {
                return;
            }
            // A cancelled TimerTask cannot be scheduled again, so a new task is built for every
            // prepare.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer == null) {
                        return;
                    }
                    // No update while the user holds the seek bar, so the thumb does not jump
                    // under the finger; handleProgress does the view work on the main thread.
                    if (!skbProgress.isPressed()) {
                        handleProgress.sendEmptyMessage(0);
                    }
                }
            };
            timer.schedule(mTimerTask, 0, 1000);

            start();
            onComplateLoading();
        }
    };

    /**
     * Never scheduled itself; onPrepared cancels whatever task this field holds and puts a
     * scheduled one in its place, and the completion listener cancels that one.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Maps the position onto the bar as max × position ÷ duration, e.g. max 100 and 45000 of
     * 180000 ms gives 25, and updates both time labels; skipped while the duration is not above 0.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }

            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            Log.i("VideoPlayer", "wen.li on handleProgress");
            if (duration > 0) {
                // 计算进度 (获取进度条最大刻度*当前音乐播放位置)/当前音乐时长
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                updateTime(convertToTime(position), convertToTime(duration));
            }

        }
    };

    /**
     * Set by surfaceCreated and never cleared; surfaceHandler waits for it before calling playUrl.
     */
    boolean isSurfaceCreated = false;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("CourseDetailAty", "VideoPlayer on surfaceCreated");

        isSurfaceCreated = true;
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void onBegingLoading() {
        ll_load.setVisibility(View.VISIBLE);
    }

    public void onComplateLoading() {
        ll_load.setVisibility(View.GONE);
    }

    public void updateTime(String currTime, String totalTime) {
        txt_currtime.setText(currTime);
        txt_totaltime.setText(totalTime);
    }

    /**
     * Returns the screen to its stopped state: play icon, position 0 through reSet, and a black
     * surface, so the next tap on play loads mLastPlayUrl from its beginning.
     */
    public void onCompletion() {
        isplay = false;
        img_play.setBackgroundResource(R.drawable.play_play);
        reSet();
        surface.setBackgroundResource(R.color.black);
    }

}
