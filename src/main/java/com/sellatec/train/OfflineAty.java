/*
 * Shows one downloaded or shared course: a two-tab ViewPager (course detail and attachments) plus
 * an inline MediaPlayer on a SurfaceView for video attachments. onCreate reads the LearnBean
 * extra, then fills the tabs with attachments read from local storage or with the server's detail
 * reply, delivered to the main thread through handler by message code. Tapping an attachment
 * checks its download state on a worker thread, then openFile either plays it inline, hands it to
 * a viewer, or queues a download that MyReceiver reopens once finished. The player methods share
 * mediaPlayer, currposition and isplay, and a once-a-second TimerTask posts progress to
 * handleProgress.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.FragmentAdapter;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.download.ServiceManager;
import com.sellatec.fragment.CourseDetailCourseFragment;
import com.sellatec.fragment.CourseDetailExtrasFragment;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.util.VideoPlayer;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 已下载视频模块的activity
 */
public class OfflineAty extends BaseAty implements VideoPlayer.CallBack, CourseDetailExtrasFragment.CallBack,
        SurfaceHolder.Callback{
    private ImageView img_back;                                             //返回
    private ImageView img_fullscreen;                                       //视频全屏/半屏幕
    private ImageView img_play;                                             //播放/暂停
    private LinearLayout mll_CourseDetail;                                  //课程简介栏
    private LinearLayout mll_Extras;                                        //课件下载栏
    private ViewPager mViewpage;
    private LinearLayout mll_delete;
    /**
     * Both fragments exist from construction, so handler and setListener can feed them before the
     * ViewPager attaches them; cdcf is page 0 and cdef page 1, matching the indices
     * setCurrentPosition uses.
     */
    private CourseDetailCourseFragment cdcf = new CourseDetailCourseFragment();
    private CourseDetailExtrasFragment cdef = new CourseDetailExtrasFragment();
    private FragmentAdapter mAdapter;
    private ArrayList<Fragment> mFragmentsList;
    private TextView txt_extrascount;                                       //课程简介下方的课件数量

    /**
     * Filled from the share_detail reply; the share-delete branch deletes local files from its
     * docList.
     */
    public LearnBean mlb = null;
    /**
     * Deserialized from the "LearnBean" extra; stays null when the intent carries no extras.
     */
    public LearnBean intent_lb = null;

    private FrameLayout aty_video;
    private LinearLayout fl_video;                                          //视频区域
    private SurfaceView surface;                                            //视频播放
    private RelativeLayout rl_ctrlbar;                                      //视频控制区域
    private RelativeLayout rl_toptitle;                                     //视频Title区域
    private SeekBar skbProgress;                                            //视频播放进度条
    private LinearLayout ll_load;                                           //视频播放加载中
    private MediaPlayer mediaPlayer = null;                                 //视频播放器
    private LinearLayout ll_volume;                                         //视频播放控制音量
    private TextView txt_volume;                                            //视频播放控制音量
    private TextView txt_currtime;                                          //当前视频播放时间
    private TextView txt_totaltime;                                         //视频总播放时间

    private Display display;                                                //获取屏幕宽高所封装的对象
    private int vWidth;                                                     //视频原始宽
    private int vHeight;                                                    //视频原始高
    private float posx;                                                     //触摸起始X坐标
    private float posy;                                                     //触摸起始Y坐标
    private AudioManager am;
    private int currVolume;                                                 //视频播放控制音量
    private int maxVolume;                                                  //视频最大音量


    /**
     * The attachment tapped last; runOpenFileThread reads it on a worker thread and MyReceiver
     * compares finished URLs against it.
     */
    private DetailExtrasBean mDeb = null;
    /**
     * URLs of downloads started from this screen; an entry is removed when the receiver reports it
     * finished or reports error 100 or 101.
     */
    private ArrayList<String> extrasUrl = new ArrayList<>();
    private ServiceManager mServiceManager;
    /**
     * Remembered by openFile so the play button can restart the same source after a pause.
     */
    private String mLastPlayUrl = null;                                     //上次播放的地址
    private boolean isplay = false;                                         //视频播放状态
    private MyReceiver mReceiver;

    /**
     * Every UI update from worker threads and requests lands here; the R.string cases carry the
     * same ids that loadData and deleteData pass to RequestBaseBean along with this handler.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Posted by onCreate after docList was filled on a worker thread, so the fragments
                // are only touched on the main thread.
                case 1:
                    cdcf.setData(intent_lb);
                    if(intent_lb.docList != null)
                    {
                        cdef.setDataList(intent_lb.docList);
                        txt_extrascount.setText("("+intent_lb.docList.size()+")");
                    }
                    break;
                case R.string.share_detail:         //分享的课程详情
                    mlb = (LearnBean) msg.obj;
                    if (mlb != null) {
                        Log.i("LearnBean OfflineAty", mlb.toString());

                        cdcf.setData(mlb);
                        if (mlb.docList != null) {
                            cdef.setDataList(mlb.docList);
                            txt_extrascount.setText("(" + mlb.docList.size() + ")");
                        }
                    }
                    break;
                case R.string.share_deleteshare:      //删除分享
                    Toast.makeText(OfflineAty.this, "已删除", Toast.LENGTH_LONG).show();
                    break;
                // Posted by runOpenFileThread; savePath and isSavePath are already set when the
                // download had finished.
                case 3: //获取本地路径后打开
                    DetailExtrasBean deb = (DetailExtrasBean) msg.obj;
                    if(deb != null){
                        openFile(deb);
                    }
                    break;
                case 4: //删除成功
                    Toast.makeText(OfflineAty.this, "已删除", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Milliseconds. play() seeks here and resumes when it is above 0; reSet clears it so the next
     * play() prepares the source anew.
     */
    private int currposition = 0; //当前播放的进度
    private long pduration;
    /**
     * One Timer for the whole activity; onDestroy cancels it, after which it accepts no new tasks.
     */
    private Timer timer = new Timer();
    /*** 播放器状态 */
    private boolean isOnPrepared = false;
    /**
     * Set by pause(); onPrepared reads it in the downscale branch to decide whether to start at
     * once.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_offline);

        // When the check fails onCreate stops here, so no views are bound and no receiver is
        // registered; onDestroy's null checks cover this path.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        // Order matters: intent_lb must exist before processBiz calls loadData, views must be
        // bound before processBiz uses am and surface, and initBraodCast's setCurrentPosition
        // needs the adapter built in processBiz.
        getIntentData();
        initView();
        processBiz();
        setListener();
        initBraodCast();

        // Offline courses take their attachment list from the local database rather than from the
        // server; without a trainingId the message is posted with the list the intent already
        // carried.
        if (null != intent_lb && intent_lb.from.equals("from_offline")) {
            if(intent_lb.trainingId != null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Database read kept off the main thread; the result is written into
                        // intent_lb and shown only when message 1 is handled.
                        intent_lb.docList = ExtrasManager.getInstance(OfflineAty.this)
                                .getDownList(intent_lb.trainingId, SharedTools.getString("userid",""));
                        Log.e("LearnBean OfflineAty", intent_lb.toString());

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 300);
                    }
                }).start();
            }else{
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 300);
            }
        }
    }

    private void getIntentData() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            intent_lb = (LearnBean) b.getSerializable("LearnBean");
            Log.e("Intent", intent_lb.toString());
        }
    }

    /**
     * Selects the first tab and obtains the ServiceManager that openFile uses to queue attachment
     * downloads.
     */
    private void initBraodCast() {

        setCurrentPosition(0);
        registerBroadcast();
        mServiceManager = ServiceManager.getInstance(this);
    }

    /**
     * Listens for the download service's broadcasts so finished or failed attachment downloads can
     * be handled here; onDestroy unregisters it.
     */
    private void registerBroadcast() {

        mReceiver = new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.sellatec.download.receiver");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:             //退出新启activity
                setResult(0);
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
                break;
            // Offline courses are removed locally: the offline record, the attachment records,
            // then each file and its download entry, all on a worker thread before message 4 shows
            // the toast. Shared courses delete local files on a worker and, at the same time, ask
            // the server to delete the share.
            case R.id.ll_delete:            //离线删除
                if (intent_lb.from.equals("from_offline")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            OfflineManager.getInstance(OfflineAty.this)
                                    .deleteOffline(intent_lb.trainingId, SharedTools.getString("userid",""));

                            ExtrasManager.getInstance(OfflineAty.this)
                                    .deleteExtras(intent_lb.trainingId, SharedTools.getString("userid",""));

                            DownloadManager down = DownloadManager.getInstance(OfflineAty.this);
                            // An attachment with a null url has no file to delete, but deleteByUrl
                            // is still called for it.
                            for (int i = 0; i < intent_lb.docList.size(); i++) {
                                if(intent_lb.docList.get(i).url != null) {
                                    String fp = down.getFullPath(intent_lb.docList.get(i).url);
                                    if (fp != null) {
                                        StorageUtils.delete(new File(fp));
                                    }
                                }
                                down.deleteByUrl(intent_lb.docList.get(i).url);
                            }

                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }else if (intent_lb.from.equals("from_share")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (mlb == null || mlb.docList == null) {
                                return;
                            }
                            DownloadManager down = DownloadManager.getInstance(OfflineAty.this);
                            for (int i = 0; i < mlb.docList.size(); i++) {
                                if(mlb.docList.get(i).url != null) {
                                    String fp = down.getFullPath(mlb.docList.get(i).url);
                                    if (fp != null) {
                                        StorageUtils.delete(new File(fp));
                                    }
                                }
                                down.deleteByUrl(mlb.docList.get(i).url);
                            }
                        }
                    }).start();

                    deleteData(intent_lb.shareId);
                }
                break;
            case R.id.img_fullscreen:           //横屏竖屏
                // Only these two requested orientations toggle; any other requested value leaves
                // the tap without effect.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_little);
                }else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_full);
                }
                break;
            case R.id.img_play:                 //播放/暂停视频
                // isplay is flipped after the action, so it always describes the state the button
                // just produced; play(mLastPlayUrl) resumes from currposition when a pause stored
                // one.
                surface.setBackgroundResource(R.color.transparent);
                if(isplay){
                    pause();
                    img_play.setBackgroundResource(R.drawable.play_play);
                }else if(!isplay){
                    play(mLastPlayUrl);
                    img_play.setBackgroundResource(R.drawable.play_pause);
                }
                isplay = !isplay;
                break;
            case R.id.tab_coursedetail:         //课程简介
                setCurrentPosition(0);
                break;
            case R.id.tab_extras:               //课件下载
                setCurrentPosition(1);
                break;
            case R.id.videoview:                //视频显示区域
                // Control bar and title bar are shown and hidden together.
                if (rl_ctrlbar.getVisibility() == View.GONE) {
                    rl_ctrlbar.setVisibility(View.VISIBLE);
                    rl_toptitle.setVisibility(View.VISIBLE);
                } else {
                    rl_ctrlbar.setVisibility(View.GONE);
                    rl_toptitle.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void initView() {

        mll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        img_back = (ImageView) findViewById(R.id.img_back);
        mll_CourseDetail = (LinearLayout) findViewById(R.id.tab_coursedetail);
        mll_Extras = (LinearLayout) findViewById(R.id.tab_extras);
        mViewpage = (ViewPager) findViewById(R.id.viewpage);
        txt_extrascount = (TextView) findViewById(R.id.tab_extrascount);

        aty_video = (FrameLayout)findViewById(R.id.fl_video);
        fl_video = (LinearLayout) findViewById(R.id.fl_holder);
        img_fullscreen = (ImageView) findViewById(R.id.img_fullscreen);
        img_play = (ImageView) findViewById(R.id.img_play);
        surface = (SurfaceView) findViewById(R.id.videoview);
        skbProgress = (SeekBar) findViewById(R.id.sb_progress);
        rl_ctrlbar = (RelativeLayout) findViewById(R.id.rl_ctrlbar);
        rl_toptitle = (RelativeLayout) findViewById(R.id.rl_videotop);
        ll_load = (LinearLayout) findViewById(R.id.ll_loading);
        ll_volume = (LinearLayout) findViewById(R.id.ll_volume);
        txt_volume = (TextView) findViewById(R.id.txt_volume);
        txt_currtime = (TextView) findViewById(R.id.txt_currtime);
        txt_totaltime = (TextView)findViewById(R.id.txt_totaltime);

        display = getWindowManager().getDefaultDisplay();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The callback sets isSurfaceCreated, which startPlay's retry through surfaceHandler waits
        // for.
        surface.getHolder().setKeepScreenOn(true);
        //给SurfaceView添加状态监听
        surface.getHolder().addCallback(this);
    }

    @Override
    protected void processBiz() {

        mFragmentsList = new ArrayList<Fragment>();
        mFragmentsList.add(cdcf);
        mFragmentsList.add(cdef);

        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentsList);

        // A limit of 1 keeps both pages alive, so data pushed into either fragment is not lost
        // when the other is shown.
        mViewpage.setOffscreenPageLimit(1);
        mViewpage.setAdapter(mAdapter);
        mViewpage.setCurrentItem(0);

        // Read once here; the touch gesture then tracks the value itself in currVolume.
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
        currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值

        //触摸屏幕实现滑动调节音量大小，向下减小音量，向上增大音量
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posx = event.getX();
                        posy = event.getY();
                        ll_volume.setVisibility(View.VISIBLE);
                        // Shown as a percentage of the maximum, truncated: 7 of 15 gives 46.67,
                        // shown as 46%.
                        txt_volume.setText((int) (100 * ((float) currVolume / maxVolume)) + "%");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();
                        Log.i("currVolume","" + currVolume);

                        // Only a near-vertical drag changes the volume: more than 30 px of
                        // vertical travel while staying within 10 px horizontally of the
                        // touch-down point.
                        if (Math.abs(y - posy) > 30) {
                            if (y - posy > 0 && Math.abs(x - posx) < 10) {   //向下滑动，减小音量

                                // posy moves to the current point once a whole step is reached, so
                                // each move event applies only the distance since then, at 0.03
                                // steps per pixel: 100 px gives 3. The compound assignment
                                // truncates toward zero, so from
                                // 7 a change of 1.2 gives 5 going down and 8 going up.
                                currVolume -= Math.abs(y - posy) * 0.03;
                                Log.i("Volume up","" + (y - posy) * 0.03);
                            } else if (y - posy < 0 && Math.abs(x - posx) < 10) {  //向上滑动。增大音量

                                currVolume += Math.abs(y - posy) * 0.03;
                                Log.i("Volume down","" + (y - posy) * 0.03);
                            }
                            // Clamped to 0..maxVolume before it is applied, so a long drag cannot
                            // push the stream out of range.
                            if (currVolume > maxVolume) {
                                currVolume = maxVolume;
                            } else if (currVolume < 0) {
                                currVolume = 0;
                            }
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                            txt_volume.setText((int) (100 * ((float) currVolume / maxVolume)) + "%");
                            if (Math.abs(y - posy) * 0.03 >= 1) {
                                posy = y;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_volume.setVisibility(View.GONE);
                        break;
                }
                // Returning false leaves the event to the view, so a plain tap still reaches the
                // click listener that toggles the control bars.
                return false;
            }
        });

        loadData();
    }

    @Override
    protected void setListener() {

        mll_delete.setOnClickListener(this);
        mll_CourseDetail.setOnClickListener(this);
        mll_Extras.setOnClickListener(this);

        img_back.setOnClickListener(this);
        img_fullscreen.setOnClickListener(this);
        img_play.setOnClickListener(this);
        surface.setOnClickListener(this);

        cdef.setCallBack(this);

        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        // Swiping pages keeps the tab highlights in step with the ViewPager.
        mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setCurrentPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the progress TimerTask before the player it polls is released.
        timer.cancel();

        if(aty_video != null){
            aty_video.setVisibility(View.GONE);
        }

        if(mediaPlayer != null)
        {
            // Stopped before release, and release sets mediaPlayer to null so later calls see no
            // player.
            stop();
            release();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Landscape makes the window full-screen and sizes the video area to the whole
            // display; portrait gives it the full width and two fifths of the height, e.g. 1920 px
            // tall gives 768 px.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // land_scape
                this.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //change full screen

                LinearLayout.LayoutParams flLayoutParams = new LinearLayout.LayoutParams(
                        display.getWidth(), display.getHeight());
                fl_video.setLayoutParams(flLayoutParams);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        display.getWidth(), display.getHeight());
                surface.setLayoutParams(params);

                Log.e("orientation",
                        "ORIENTATION_LANDSCAPE");


            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // port_ait
                Log.e("orientation",
                        "ORIENTATION_PORTRAIT");

                LinearLayout.LayoutParams flLayoutParams = new LinearLayout.LayoutParams(
                        display.getWidth(), display.getHeight()*2/5);
                fl_video.setLayoutParams(flLayoutParams);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        display.getWidth(), display.getHeight()*2/5);
                surface.setLayoutParams(params);
            }
        } catch (Exception e) {
            Log.e("onConfigurationChanged", e.getMessage());
        }

    }

    /*
     * 设置当前选中的页签
     */
    private void setCurrentPosition(int p_lPosition) {
        // Index 0 highlights the course tab and 1 the attachment tab; the ViewPager is then moved
        // to the same page.
        if (0 > p_lPosition || p_lPosition > mFragmentsList.size()) {
            return;
        }

        if (p_lPosition == 0) {

            mll_CourseDetail.setSelected(true);
            mll_Extras.setSelected(false);
        } else if (p_lPosition == 1) {

            mll_CourseDetail.setSelected(false);
            mll_Extras.setSelected(true);
        }

        mViewpage.setCurrentItem(p_lPosition);
        mAdapter.notifyDataSetChanged();
    }

    private void loadData(){
        // Without a shareId no request is made and the tabs are filled only from message 1.
        if (intent_lb.shareId == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharedTools.getString("username",""));
        params.put("ticket", SharedTools.getString("ticket",""));
        params.put("shareId", intent_lb.shareId);
        params.put("start", "0");
        params.put("osType", "1");
        params.put("ua","abc");

        RequestBaseBean rbb = null;
        // The request id is chosen by where the screen was opened from; the parameters are the
        // same in every case.
        if ("from_offline".equals(intent_lb.from)) {
            rbb = new RequestBaseBean(OfflineAty.this, R.string.training_detail, params, handler);
        }else if ("from_share".equals(intent_lb.from)) {
            rbb = new RequestBaseBean(OfflineAty.this, R.string.share_detail, params, handler);
        }else if ("from_other".equals(intent_lb.from)){
            rbb = new RequestBaseBean(OfflineAty.this, R.string.learn_detail, params, handler);
        }
        RequestDataUtils.getInatance().requestData(rbb);

    }

    /**
     * Only the share case builds a request; the reply comes back as R.string.share_deleteshare and
     * shows a toast.
     */
    private void deleteData(String shareId){
        if(shareId == null){
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharedTools.getString("username",""));
        params.put("ticket", SharedTools.getString("ticket",""));
        params.put("shareId", shareId);
        params.put("start", "0");
        params.put("osType", "1");
        params.put("ua","abc");

        RequestBaseBean rbb = null;
        if ("from_share".equals(intent_lb.from)) {
            rbb = new RequestBaseBean(this, R.string.share_deleteshare,params, handler,false);
        }
        RequestDataUtils.getInatance().requestData(rbb);
    }

    @Override
    public void onItemClick(DetailExtrasBean deb) {
        mDeb  = deb;
        if(0 != deb.type){
            if(mDeb != null){
                /* 开启线程执行openFile */
                runOpenFileThread();
            }
        }else{
            Toast.makeText(this, "不支持的文件类型", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCompletion() {
        isplay = false;
        img_play.setBackgroundResource(R.drawable.play_play);
        reSet();
        surface.setBackgroundResource(R.color.black);
    }

    @Override
    public void onBegingLoading() {
        ll_load.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplateLoading() {
        ll_load.setVisibility(View.GONE);
    }

    @Override
    public void updateTime(String currtime, String totaltime) {
        txt_currtime.setText(currtime);
        txt_totaltime.setText(totaltime);
    }

    /**
     * Asks DownloadManager whether mDeb's url has finished; if so its local path replaces the url
     * for opening. The result goes to handler as message 3 so openFile runs on the main thread.
     */
    private void runOpenFileThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                DownloadManager down = DownloadManager.getInstance(OfflineAty.this);
                if(down.finishDownload(mDeb.url)){
                    mDeb.savePath = down.getFullPath(mDeb.url);
                    mDeb.isSavePath = true;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.obj = mDeb;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void openFile(DetailExtrasBean deb)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Type 1 is a video played inline. reSet first clears currposition, so play() prepares the
        // new source through startPlay instead of seeking in the old one.
        if(1 == deb.type){
            {
                aty_video.setVisibility(View.VISIBLE);

                isplay = true;
                img_play.setBackgroundResource(R.drawable.play_pause);

                surface.setBackgroundResource(R.color.transparent);


                reSet();
                if(deb.isSavePath){
                    play(deb.savePath);
                    mLastPlayUrl = deb.savePath;
                }else{
                    play(deb.url);
                    mLastPlayUrl = deb.url;
                }
            }
        }else{
            // Any other attachment stops inline video and hides the player before opening.
            if(isPlaying()){
                stop();
                aty_video.setVisibility(View.GONE);
            }
            if(deb.isSavePath)
            {
                /* 下载完成后isSavePath才为true，
                   否则先下载 */
                Log.e("DetailExtrasBean", deb.toString());
                Log.e("openFile", "file://"+deb.savePath);
                if(6 == deb.type){
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri contentUri = FileProvider.getUriForFile(
                                this,
                                "com.sellatec.train.fileProvider",
                                new File(deb.savePath));
                        in.setDataAndType(contentUri, "image/*");
                    }else{
                        in.setDataAndType(Uri.parse("file://"+deb.savePath), "image/*");
                    }

                    startActivity(in);
                } else{
                    FileUtils.openOfficeFile(this, deb.savePath);
                }
            }else{
                // Not downloaded yet: the download is queued, its URL recorded and a dialog shown;
                // MyReceiver dismisses the dialog and reopens mDeb when that URL finishes.
                if(deb.url != null && !deb.url.equals(""))
                {
                    Log.e("temp download", deb.url);
                    extrasUrl.add(deb.url);
                    mServiceManager.addTask(deb.url, deb.trainingId, true);
                    /* 显示ProgressDialog*/
                    showDialog(OfflineAty.this);
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Analytics page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart("OfflineAty");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("OfflineAty");
        MobclickAgent.onPause(this);
    }

    /**
     * Seeks only when the user lets go of the bar; dragging itself changes nothing.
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
            // Maps the bar position to milliseconds: progress 50 of max 100 with a 600000 ms
            // duration gives 300000. The product is computed as long before dividing, so long
            // videos do not overflow int.
            if (-1 != getDuration()) {
                progress = (seekBar.getProgress())
                        * getDuration() / skbProgress.getMax();
            }
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer progress=" + progress);
            if (isPlaying()) {
                seekTo((int) progress);
            } else {
                // When not playing, the position is also stored so the next play() resumes from
                // it.
                seekTo((int) progress);
                setProgress(progress);
            }
        }
    }

    /*
     * 播放
     */
    public void play(String videoUrl) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnBufferingUpdateListener(bufferListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
        }

        onBegingLoading();
        if (!mediaPlayer.isPlaying()) {
            // 开始播放
            if (currposition > 0) {
                mediaPlayer.seekTo(currposition);
                mediaPlayer.start();
                onComplateLoading();
            } else {
                Log.i("CourseDetailAty", "alex.doe on play isOnPrepared = " + isOnPrepared);
                if (videoUrl != null) {
                    startPlay(videoUrl);
                }
            }

        } else {
            pause();
        }
    }

    /**
     * A reused player is reset first, because setDataSource is only allowed in the idle state. If
     * the surface cannot be attached yet, surfaceHandler retries the whole call later; otherwise
     * prepareAsync hands over to preparedListener, which starts playback.
     */
    private void startPlay(String videoUrl) {
        Log.i("CourseDetailAty", "alex.doe on startPlay url = " + videoUrl);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setOnBufferingUpdateListener(bufferListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(videoUrl);
            try {
                mediaPlayer.setDisplay(surface.getHolder());
            } catch (Exception e) {// surface 未就绪时延迟重试
                Message msg = new Message();
                msg.obj = videoUrl;
                surfaceHandler.sendMessage(msg);

                return;
            }
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            Log.e("OfflineAty", "playUrl failed", e);
            onComplateLoading();
        }
    }

    /**
     * Stores the current position before pausing, so play() can resume from there.
     */
    public void pause() {
        isPaused = true;
        if (mediaPlayer == null) {
            throw new NullPointerException("pause():mediaPlayer is null!!!");
        }
        currposition = mediaPlayer.getCurrentPosition();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Returns the player to the idle state, so a data source must be set again before the next
     * playback.
     */
    public void reSet() {
        if (mediaPlayer != null) {
            currposition = 0;
            mediaPlayer.reset();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only stores the position; it takes effect at the next play().
     */
    public void setProgress(long alPosion) {
        currposition = (int) alPosion;
        Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = " + currposition);
    }

    /**
     * Updates the time labels immediately, before the player reports the new position. A target
     * within the duration is sought one millisecond early: 300000 seeks to 299999.
     */
    public void seekTo(int alPosion) {
        if (mediaPlayer == null) {
            throw new NullPointerException("seekTo():mediaPlayer is null!!!");
        }
        this.currposition = alPosion;

        updateTime(convertToTime(alPosion), convertToTime(pduration));

        if (mediaPlayer.getDuration() >= alPosion) {
            mediaPlayer.seekTo(alPosion - 1);
        }
    }

    public long getDuration() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getDuration();
        }
        return mediaPlayer.getDuration();
    }

    /*
     * 缓冲区改变监听
     */
    private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int bufferedPosition) {

            if (skbProgress != null) {
                skbProgress.setSecondaryProgress(bufferedPosition);
            }
            onComplateLoading();
        }
    };

    /**
     * 播放完成监听
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mTimerTask.cancel();
            timer.purge();
            onComplateLoading();
            Log.i("onCompletion", "player.stop");

        }
    };
    /**
     * 播放错误监听
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            timer.purge();
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:

                    Log.e("mediaplayer",
                            "MEDIA_ERROR_UNKNOWN");
                    mp.reset(); // 重置播放器
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.e("mediaplayer",
                            "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
            }
            return false;
        }
    };
    /**
     * 加载资源信息监听
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            isOnPrepared = true;
            Log.i("CourseDetailAty", "alex.doe on onPrepared isPaused = " + isPaused);
            vWidth = mediaPlayer.getVideoWidth();
            vHeight = mediaPlayer.getVideoHeight();
            pduration = mediaPlayer.getDuration();

            if (vWidth > display.getWidth() || vHeight > display.getHeight()) {
                float wRatio = (float) vWidth / (float) display.getWidth();
                float hRatio = (float) vHeight / (float) display.getHeight();
                float ratio = Math.max(wRatio, hRatio);

                vWidth = (int) Math.ceil((float) vWidth / ratio);
                vHeight = (int) Math.ceil((float) vHeight / ratio);

                // 计算video的width和height
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vWidth, vHeight);
                surface.setLayoutParams(params);

                if (isPaused) {

                } else {
                    mp.start();
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }

            }
            timer.purge();
            mTimerTask.cancel();

            if (mediaPlayer == null) {
                return;
            }

            mTimerTask = new TimerTask() {
                public void run() {
                    if (skbProgress.isPressed()) {
                        return;
                    }
                    handleProgress.sendEmptyMessage(0);
                }
            };
            // Progress runs every second from now on; the task skips while the user holds the seek
            // bar.
            timer.schedule(mTimerTask, 0, 1000);

            mp.start();

            onComplateLoading();



        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("OfficeAty", "VideoPlayer on surfaceCreated");
        // Lets surfaceHandler know that the display can now be attached.
        isSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    boolean isSurfaceCreated = false;
    /**
     * Polls every 500 ms until the surface exists, then calls startPlay again, which resets the
     * player and sets the source anew.
     */
    private Handler surfaceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isSurfaceCreated) {
                // 正在处理的消息不能再次入队，复制一份延迟重发
                surfaceHandler.sendMessageDelayed(Message.obtain(msg), 500);
            } else {
                startPlay((String) msg.obj);
            }
        }

        ;
    };


    /**
     * Runs on the Timer's thread, so it only posts to handleProgress and leaves all view work to
     * the main thread.
     */
    TimerTask mTimerTask = new TimerTask() {
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Maps the playback position onto the bar's range: with a max of 1000, 150000 ms of 600000
     * gives 250. A duration of 0 or less skips the update, avoiding division by zero.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();

            if (duration > 0) {
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                updateTime(convertToTime(position), convertToTime(duration));
            }
        }
    };

    /**
     * The time zone is set to GMT so a millisecond count formats as elapsed time: 3725000 gives
     * 01:02:05. Hours wrap after 24.
     */
    private String convertToTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(time));
    }

    /**
     * Finished downloads drop their URL from extrasUrl and, when the URL is that of mDeb, rerun
     * the open path, which now finds the file done.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent && intent.getAction().equals("com.sellatec.download.receiver")) {

                switch (intent.getIntExtra("type", -1)) {
                    case 1:// Finished
                        String temp_u0 = intent.getStringExtra("url");
                        for (int i = 0; i < extrasUrl.size(); i++) {
                            if(extrasUrl.get(i).equals(temp_u0))
                            {
                                extrasUrl.remove(i);
                                break;
                            }
                        }
                        // Opens mDeb, the last item tapped, once its own download has finished.
                        if (mDeb != null && temp_u0.equals(mDeb.url)) {
                            runOpenFileThread();
                            OfflineAty.this.dismissDialog();
                        }
                        break;

                    case 6:// error

                        String temp_u = intent.getStringExtra("url");
                        String error_info = intent.getStringExtra("error_info");

                        // Error 100 and 101 remove the URL from extrasUrl, 102 shows a storage
                        // message, and 103 is ignored; only other codes dismiss the dialog and
                        // show error_info as is.
                        if (TextUtils.isEmpty(error_info)) {
                            return;
                        } else if (error_info.equals("100")) {
                            for (int i = 0; i < extrasUrl.size(); i++) {
                                if(extrasUrl.get(i).equals(temp_u))
                                {
                                    extrasUrl.remove(i);
                                    break;
                                }
                            }
                            return;
                        } else if (error_info.equals("101")) {
                            for (int i = 0; i < extrasUrl.size(); i++) {
                                if(extrasUrl.get(i).equals(temp_u))
                                {
                                    extrasUrl.remove(i);
                                    break;
                                }
                            }
                            return;
                        } else if (error_info.equals("102")) {  //存储空间不足
                            Toast.makeText(getApplicationContext(), "内存空间不足", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (error_info.equals("103")) {
                            return;
                        } else {                            //其他错误
                            OfflineAty.this.dismissDialog();
                            Toast.makeText(getApplicationContext(), error_info, Toast.LENGTH_SHORT).show();

                        }


                        break;
                }

            }else{
                return;
            }
        }
    }
}
