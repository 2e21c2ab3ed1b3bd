/*
 * Plays a video on a MediaPlayer drawn into a SurfaceView, with play/pause, a seek bar, a
 * vertical-swipe volume gesture and a portrait/landscape toggle; the URL arrives from a sticky
 * ExamEvent. onCreate registers for events, binds views, creates the player and wires listeners. A
 * play tap calls play(), which either resumes at currposition or goes through playUrl: reset,
 * setDataSource, setDisplay, prepareAsync. onPrepared sizes the surface, starts playback and
 * schedules a once-a-second TimerTask that posts to handleProgress, which moves the seek bar and
 * time labels. Completion or an unhandled error resets the player and opens the exam screen.
 */
package com.sellatec.common.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.event.ExamEvent;
import com.sellatec.service.AudioPlayerService;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForExam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerActivity extends BaseAty implements SurfaceHolder.Callback {

    private static String INTENT_KEY_VIDEO_URL = "VIDEO_URL";
    private ImageView mImg_Back, img_fullscreen, img_play;
    private Button button_submit;
    /**
     * Stays empty until onMessageEvent copies the URL out of the sticky ExamEvent.
     */
    private String mPlayUrl = "";// 播放的地址
    /**
     * Flipped on each play-button tap and cleared on completion; onPause and onResume read it to
     * decide whether to pause and later resume.
     */
    private boolean isplay = false;// 视频是否在播放
    private SeekBar skbProgress;// 播放进度条
    private SurfaceView surface;
    private RelativeLayout rl_ctrlbar, rl_toptitle;
    private LinearLayout ll_load, ll_volume;
    private TextView txt_currtime, txt_totaltime, txt_volume;
    private Display display;
    /**
     * Position in milliseconds; when it is above zero, play() seeks here instead of reloading the
     * URL, and reSet puts it back to 0.
     */
    private int currposition = 0;// 当前播放位置
    private AudioManager am;
    /**
     * Volume in stream steps, read once in processBiz and then tracked locally by the swipe
     * gesture.
     */
    private int maxVolume, currVolume;
    /**
     * Touch-down point, set only on ACTION_DOWN, so every ACTION_MOVE measures its distance from
     * the start of the gesture.
     */
    private float posx, posy;
    private FrameLayout fl_video;
    /**
     * Filled in onPrepared; seekTo uses it for the total-time label.
     */
    private long pduration = 0;// 时长
    private boolean isOnPrepared = false;
    /**
     * Set by pause() and cleared in onResume just before playback restarts.
     */
    private boolean isPaused = false;
    /**
     * A single background thread runs the progress ticks; purge() drops cancelled tasks, and
     * onDestroy cancels the whole timer.
     */
    private Timer timer = new Timer();
    /**
     * Retries playUrl every 500 ms until surfaceCreated sets isSurfaceCreated; Message.obtain
     * copies the message because the Looper recycles the original once handleMessage returns.
     */
    private Handler surfaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if( !isSurfaceCreated){
                surfaceHandler.sendMessageDelayed(Message.obtain(msg), 500);
            }else {
                playUrl((String) msg.obj);
            }
        }
    };
    /**
     * Shows the buffered percentage as secondary progress, and any buffering update hides the
     * loading overlay.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
            Log.i("VideoPlayer", " on onBufferingUpdate bufferingProgress = " + bufferingProgress);

            if (null != skbProgress) {
                skbProgress.setSecondaryProgress(bufferingProgress);
            }
            onComplateLoading();
        }
    };

    /**
     * Stops the progress ticks and resets the player, which also zeroes currposition so the next
     * play reloads the URL; it then opens the exam screen.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mTimerTask.cancel();
            timer.purge();
            onComplateLoading();
            isplay = false;
            img_play.setBackgroundResource(R.drawable.play_play);
            reSet();
            surface.setBackgroundResource(R.color.black);

            ActivityForExam.activityShow(VideoPlayerActivity.this);

            Log.i("onCompletion", "player.stop");
        }
    };
    /**
     * Returning false tells MediaPlayer the error is unhandled, so it then calls the completion
     * listener, which resets and opens the exam screen.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            timer.purge();
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:

                    Log.e("mediaplayer", "MEDIA_ERROR_UNKNOWN");
                    mp.reset();
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.e("mediaplayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
            }
            return false;
        }
    };
    /**
     * Runs after prepareAsync finishes, and also sets the duration used by seekTo's time label.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            isOnPrepared = true;
            Log.i("VideoPlayerActivity", " on onPrepared isPaused = " + isPaused);
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            // 获得视频长度
            pduration = mediaPlayer.getDuration();
            // 根据视频尺寸设置surface的宽高
            if (videoWidth > display.getWidth() || videoHeight > display.getHeight()) {
                // 如果video的宽或者高超出了当前屏幕的大小,则要进行缩放
                float wRatio = (float) videoWidth / (float) display.getWidth();
                float hRatio = (float) videoHeight / (float) display.getHeight();
                // 选择大的一个进行缩放
                float ratio = Math.max(wRatio, hRatio);
                // Both sides shrink by the larger ratio to keep the aspect: a 1920x1080 video on a
                // 1080x1920 display gives ratios 1.78 and 0.56, so the surface becomes 1080x608.
                videoWidth = (int) Math.ceil((float) videoWidth / ratio);
                videoHeight = (int) Math.ceil((float) videoHeight / ratio);
                surface.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
                // This early start applies only when the video needed scaling, and is skipped if
                // pause() ran before preparation ended.
                if (!isPaused) {
                    mp.start();
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }
            }

            timer.purge();
            // Cancelling the old task before making a new one keeps each prepare from adding
            // another ticker.
            mTimerTask.cancel(); // 如果在 MediaPlayer播放时 多次点击播放按钮，防止出现进度条增长过快
            if (null == mediaPlayer) {
                return;
            }
            // A cancelled or already scheduled TimerTask cannot be scheduled again, so each
            // prepare builds a new one; unlike the field's first task, it posts even while paused.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (null == mediaPlayer) {
                        return;
                    }
                    if (!skbProgress.isPressed()) {// 如果没有在拖拽
                        handleProgress.sendEmptyMessage(0);
                    }
                }
            }; // mTimerTask的作用是让进度条每一秒更新一次
            // No delay, then every 1000 ms on the Timer thread.
            timer.schedule(mTimerTask, 0, 1000);
            mp.start();
            onComplateLoading();
        };
    };
    /**
     * Runs on the Timer thread, so it only posts a message and lets handleProgress touch the views
     * on the main thread.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (null == mediaPlayer) {
                return;
            }
            if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {// 如果没有在拖拽
                handleProgress.sendEmptyMessage(0);

            }
        }
    }; // mTimerTask的作用是让进度条每一秒更新一次
    /**
     * Created on the main thread, so its handler updates views safely.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == mediaPlayer) {
                return;
            }
            long position = 0;
            long duration = 0;
            position = mediaPlayer.getCurrentPosition();
            duration = mediaPlayer.getDuration();
            Log.i("VideoPlayer", "on handleProgress");
            // A duration of 0 or -1, which means unknown, would divide by zero or give a negative
            // fraction, so nothing is drawn until a real duration exists.
            if (duration > 0) {
                // The product is long, so it cannot overflow; with max 100, position 30000 and
                // duration 120000, the progress is 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                updateTime(convertToTime(position), convertToTime(duration));
            }
        }
    };
    /**
     * Set only in surfaceCreated and polled by surfaceHandler.
     */
    boolean isSurfaceCreated = false;

    /**
     * 启动视频播放页
     *
     * @param context
     */
    public static void activityShow(Context context) {

        // No extras are passed; the video URL must already be posted as a sticky ExamEvent.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Registering before the views are bound lets the sticky ExamEvent be delivered right away
        // on the main thread and fill mPlayUrl.
        EventBus.getDefault().register(this);
        initView();
        processBiz();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_new:
                finish();
                break;
            case R.id.button_submit:
                ActivityForExam.activityShow(this);
                break;
            case R.id.img_fullscreen:
                // Toggles only between portrait and reverse landscape; if the requested
                // orientation is anything else, such as unspecified, the tap does nothing.
                if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_little);
                } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    img_fullscreen.setBackgroundResource(R.drawable.screen_full);
                }
                break;
            case R.id.img_play:
                // Makes the surface see-through so frames show; completion paints it black again.
                surface.setBackgroundResource(R.color.transparent);
                if (isplay) {
                    pause();
                    img_play.setBackgroundResource(R.drawable.play_play);
                } else {
                    play(mPlayUrl);
                    img_play.setBackgroundResource(R.drawable.play_pause);
                }
                // The flag is flipped after the action, so it follows what the user asked for and
                // not the player's actual state.
                isplay = !isplay;
                break;
            case R.id.videoview:
                // A tap on the video shows or hides both the control bar and the title bar
                // together.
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
        mImg_Back = (ImageView) findViewById(R.id.img_back_new);
        button_submit = (Button) findViewById(R.id.button_submit);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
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
        txt_totaltime = (TextView) findViewById(R.id.txt_totaltime);
        // Its width and height are used when sizing the surface for scaling and rotation.
        display = getWindowManager().getDefaultDisplay();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Keeps the screen on while the surface is shown.
        surface.getHolder().setKeepScreenOn(true);
        surface.getHolder().addCallback(this);
    }

    @Override
    protected void processBiz() {
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posx = event.getX();
                        posy = event.getY();
                        ll_volume.setVisibility(View.VISIBLE);
                        // The level shown as a percentage: 7 of 15 steps shows 46%.
                        txt_volume.setText((int) (((float) currVolume / (float) maxVolume) * 100) + "%");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float ex = event.getX();
                        float ey = event.getY();
                        Log.i("currVolume", "" + currVolume);
                        // The gesture acts only after 30 px of vertical travel and while the
                        // finger stays within 10 px horizontally.
                        if (Math.abs(ey - posy) > 30) {// 一点要大于多少视为改变音量
                            if ((ey - posy) > 0 && Math.abs(ex - posx) < 10) {// 向下降低音量
                                // The compound assignment truncates to int: 40 px down from volume
                                // 10 gives (int)(10 - 1.2) = 8, and the same move up gives
                                // (int)(10 + 1.2) = 11.
                                currVolume -= Math.abs(ey - posy) * 0.03;
                                Log.i("Volume up", "" + (ey - posy) * 0.03);

                            } else if ((ey - posy) < 0 && Math.abs(ex - posx) < 10) {// 向上增加音量
                                currVolume += Math.abs(ey - posy) * 0.03;
                                Log.i("Volume down", "" + (ey - posy) * 0.03);
                            }
                            // Clamp to the stream's range before applying it.
                            if (currVolume > maxVolume) {
                                currVolume = maxVolume;
                            } else if (currVolume < 0) {
                                currVolume = 0;
                            }
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                            txt_volume.setText((int) (((float) currVolume / (float) maxVolume) * 100) + "%");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_volume.setVisibility(View.GONE);
                        break;
                }
                // Returning false leaves the event unconsumed, so the surface's click listener
                // still toggles the bars.
                return false;
            }
        });
        // The player must exist before surfaceCreated, because that callback calls setDisplay on
        // it.
        initVideoPlayer();
    }

    @Override
    protected void setListener() {
        mImg_Back.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        // Seeking happens only when the thumb is released.
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        img_play.setOnClickListener(this);
        img_fullscreen.setOnClickListener(this);
        surface.setOnClickListener(this);
    }

    /**
     * 相应事件
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExamEvent event) {

        if (event != null){

            // The URL is read from the event's assessment; the player picks it up on the next play
            // tap that loads fresh.
            mPlayUrl = event.assessment.fileUrl;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stop, then release, which nulls the player; the timer is cancelled last, ending its
        // thread.
        stop();
        release();
        timer.cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Landscape: the video frame and surface take the full display size as reported
                // after rotation.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight());
                fl_video.setLayoutParams(params);
                surface.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
                Log.e("orientation", "ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.e("orientation", "ORIENTATION_PORTRAIT");
                // Portrait: both take two fifths of the display height, for example 768 px on a
                // 1920 px display.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight() * 2 / 5);
                fl_video.setLayoutParams(params);
                surface.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight() * 2 / 5));
            }
        } catch (Exception e) {
            // Any layout failure is only logged, so the rotation itself still goes ahead.
            Log.e("onConfigurationChanged", e.getMessage());
        }
    }

    /**
     * Shows the loading overlay; onComplateLoading hides it again after buffering, prepare, resume
     * or failure.
     */
    public void onBegingLoading() {

        ll_load.setVisibility(View.VISIBLE);
    }

    public void onComplateLoading() {

        ll_load.setVisibility(View.GONE);
    }

    public void updateTime(String curr, String toatal) {
        txt_currtime.setText(curr);
        txt_totaltime.setText(toatal);
    }

    /**
     * Only the release of the thumb matters; the other callbacks are empty.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        long progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer seekbar.progress=" + seekBar.getProgress());
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer duration=" + getDuration());
            if (-1 != getDuration()) {

                // Maps bar units to milliseconds: progress 25 of 100 with a 120000 ms duration
                // gives 30000; if the duration is -1, the previous value is kept.
                progress = seekBar.getProgress() * getDuration() / skbProgress.getMax();
            }
            Log.i("skbProgress", skbProgress.getMax() + ",videoPlayer progress=" + progress);
            // When playback is stopped, the target is also stored as currposition so the next
            // play() resumes from it.
            if (isPlaying()) {
                seekTo((int) progress);
            } else {
                seekTo((int) progress);
                setProgress(progress);
            }
        }
    }

    /**
     * Writes the system setting as 1 or 0; this needs the write-settings permission.
     */
    private void setLockPatternEanable(String key, boolean enable) {
        Settings.System.putInt(getContentResolver(), key, enable ? 1 : 0);
    }

    /**
     * 启动音频播放服务
     */
    protected void playingMusic(String url, int type) {
        // Hands the URL and type to AudioPlayerService as the extras "audio_url" and "type".
        Intent intent = new Intent(this,
                AudioPlayerService.class);
        intent.putExtra("type", type);
        intent.putExtra("audio_url", url);
        startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics calls, paired with the ones in onPause.
        MobclickAgent.onPageStart("VideoPlayerActivity");
        MobclickAgent.onResume(this);
        // Resume only if onPause paused playback that was running.
        if (isPaused && isplay) {
            // The flag is cleared first; play() then sees currposition above zero and resumes
            // without reloading.
            isPaused = false;
            play(mPlayUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPlayerActivity");
        MobclickAgent.onPause(this);
        // pause() saves the position and sets isPaused while isplay stays true, which is the pair
        // onResume checks.
        if (isplay) {
            pause();
        }
    }

    // Sets the current playback position
    public void setProgress(long progress1) {

        // Read by play() on the next start.
        currposition = (int) progress1;
        Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = " + currposition);
    }

    /**
     * The listeners are attached only when a new player is made; playUrl builds one the same way.
     */
    void initVideoPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(bufferListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
        }
    }

    private MediaPlayer mediaPlayer = null;

    /**
     * 开始播放
     *
     * @param strPath 播放地址
     */
    public void play(String strPath) {
        initVideoPlayer();
        onBegingLoading();
        // If the player is already playing, play() acts as pause.
        if (!mediaPlayer.isPlaying()) {
            Log.i("VideoPlayer", "videoPlayer on play currposition = " + currposition);

            // A saved position means resume in place; zero means a fresh load through playUrl, as
            // after completion or on the first play.
            if (currposition > 0) {
                mediaPlayer.seekTo(currposition);
                mediaPlayer.start();
                onComplateLoading();
            } else {
                Log.i("VideoPlayer", "videoPlayer on play isOnPrepared = " + isOnPrepared);
                if (null != strPath) {
                    playUrl(strPath);
                }
            }

        } else {
            pause();
        }
    }

    private void playUrl(String strPath) {
        Log.i("videoPlayer", "videoPlayer on startPlay url = " + strPath);
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnBufferingUpdateListener(bufferListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
            } else {

                // reset returns an existing player to idle, which setDataSource needs before it
                // can accept a new source.
                mediaPlayer.reset();
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(strPath);

            // If the surface is not ready, setDisplay fails and loading is handed to
            // surfaceHandler, which retries until surfaceCreated.
            try {
                mediaPlayer.setDisplay(surface.getHolder());
            } catch (Exception e) {
                Message msg = new Message();
                msg.obj = strPath;
                surfaceHandler.sendMessage(msg);
                return;
            }

            // Returns at once; playback continues in preparedListener.
            mediaPlayer.prepareAsync(); //prepareAsync的为异步处理
        } catch (Exception e) {
            Log.e("videoPlayer", "videoPlayer playUrl failed", e);
            onComplateLoading();
        }
    }

    /**
     * 开始播放
     */
    public void start() {

        // No null check here, so the player must already exist.
        mediaPlayer.start();

    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The flag is set before the null check, so it is raised even when the method then throws.
        isPaused = true;
        if (null != mediaPlayer) {
            // Saves the position before pausing so a later play() can seek back to it.
            currposition = mediaPlayer.getCurrentPosition();
            Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = " + currposition);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            throw new NullPointerException("pause():mediaPlayer is null!!!");
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (null != mediaPlayer)
            mediaPlayer.stop();
    }

    public void release() {
        if (null != mediaPlayer) {
            // Nulling the field after release makes initVideoPlayer or playUrl build a new player
            // next time.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if (null != mediaPlayer)
            return mediaPlayer.isPlaying();
        return false;
    }

    public void reSet() {
        if (null != mediaPlayer) {
            // Clearing the position forces the next play() down the playUrl path.
            currposition = 0;
            mediaPlayer.reset();
        }
    }

    /**
     * 播放指定的位置
     *
     * @param msec
     */
    public void seekTo(int msec) {
        if (null == mediaPlayer) {
            throw new NullPointerException("seekTo():mediaPlayer is null!!!");
        } else {
            // The position and label update at once; the player moves only when msec is within the
            // duration, otherwise the value is just stored for the next play().
            currposition = msec;
            updateTime(convertToTime(msec), convertToTime(pduration));
            if (mediaPlayer.getDuration() >= msec)
                mediaPlayer.seekTo(msec - 1);
        }
    }

    /**
     * 播放时长
     */
    public long getDuration() {
        // Returns the player's duration in milliseconds; MediaPlayer gives -1 when it is unknown,
        // which onStopTrackingTouch checks.
        if (null != mediaPlayer && mediaPlayer.isPlaying())
            return mediaPlayer.getDuration();
        else
            return mediaPlayer.getDuration();
    }

    /**
     * 把毫秒数转化为可读的时间[小时:分:秒]
     *
     * @param ms
     * @return
     */
    private String convertToTime(long ms) {
        // Treats milliseconds as time since the epoch in GMT, so 3725000 ms prints as 01:02:05; HH
        // wraps after 24 hours.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date(ms);
        return formatter.format(date);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("VideoPlayerActivity", "VideoPlayer on surfaceCreated");
        isSurfaceCreated = true;
        // Attaches the new surface to the player that processBiz created.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
