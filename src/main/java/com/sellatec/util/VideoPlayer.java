/*
 * Wraps a Vitamio MediaPlayer that streams a URL into a SurfaceView, keeps a SeekBar and a
 * CallBack in step with playback, and remembers a resume position. playUrl creates the player
 * lazily, resets it and starts async preparation; onPrepared then shrinks the surface if the video
 * is larger than the display, starts playback and schedules a one-second TimerTask that posts to
 * handleProgress while playing and while the bar isn't pressed. play, pause, seekTo and
 * setProgress share currposition: pause saves the position and play seeks back to it. play, pause
 * and seekTo throw until playUrl has created the player.
 */
package com.sellatec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import io.vov.vitamio.MediaPlayer;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放类
 */
public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnErrorListener {

	/**
	 * Video size read in onPrepared, then scaled down in place when larger than the display.
	 */
	private int vWidth;
	private int vHeight;
	// 系统显示信息，主要用MediaPlayerc层视频的自适应
	private Display currDisplay;

	private MediaPlayer mediaPlayer;// 媒体播放对象

	private SurfaceHolder surfaceHolder;// 显示视频的容器

	private SeekBar skbProgress;// 媒体进度条,播放，拖动等动够

	private Timer timer = new Timer();// 更新播放进度条的计时器

	private Context context;

	private SurfaceView surface;

	/**
	 * Resume point in milliseconds; zero means play has no position to seek back to, and reSet
	 * sets it back to zero.
	 */
	private long currposition = 0;
	/**
	 * Duration captured in onPrepared; seekTo uses it for the total-time text.
	 */
	private long pduration = 0;
	/**
	 * Set true by the first onPrepared and never cleared in this class, not even by reSet.
	 */
	private boolean isOnPrepared = false;
	public CallBack cb = null;
	/**
	 * Once pause runs it stays true; it only skips the start inside the oversized-video branch,
	 * because onPrepared starts playback unconditionally afterwards.
	 */
	private boolean isPaused = false;

	/**
	 * 程序中的回调
	 */
	public interface CallBack {
		void updateTime(String currentTime, String totalTime);

		void onBegingLoading();

		void onComplateLoading();

		void onCompletion();
	}

	/**
	 * mTimerTask的计时作用，手动控制进度条
	 */
	TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	};

	public VideoPlayer(SurfaceView surface, SeekBar skbProgress, Display dis,
			Context context) {
		this.skbProgress = skbProgress;
		this.currDisplay = dis;
		this.context = context;
		this.surface = surface;
		surfaceHolder = surface.getHolder();// 取得holder
		surfaceHolder.addCallback(this); // holder加入回调接口
		// Push-buffer surface type, set on the holder before any player draws to it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setCallBack(CallBack cb) {
		this.cb = cb;
	}

	public void playUrl(String videoUrl) {
		try {
			// One player is created and reused for later URLs; its listeners are registered only
			// once.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer(context, true);

				mediaPlayer.setDisplay(surfaceHolder);

				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
			}
			// reSet zeroes currposition and resets the reused player so a new data source can be
			// set on it.
			reSet();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();// 缓冲
			// Tells the caller buffering has begun; onComplateLoading follows from
			// onBufferingUpdate or onPrepared.
			if (cb != null)
				cb.onBegingLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play(String videoUrl) {
		if (mediaPlayer == null)
			throw new NullPointerException("play():mediaPlayer is null!!!");
		// Works as a toggle: a playing player is paused. Otherwise a saved position resumes from
		// there; failing that, if prepared once, the URL is loaded again from the start; else the
		// player is still preparing and only the loading callback fires.
		if (!mediaPlayer.isPlaying()) {
			Log.i("VideoPlayer", "videoPlayer on play currposition = " + currposition);
			if (currposition > 0) {
				mediaPlayer.seekTo(currposition);
				mediaPlayer.start();
				if (cb != null)
					cb.onComplateLoading();
			} else if (isOnPrepared) {
				if (videoUrl != null)
					playUrl(videoUrl);
			} else {
				if (cb != null && !mediaPlayer.isPlaying()) {
					cb.onBegingLoading();
				}
			}
		} else {
			pause();
		}
	}

	public void pause() {
		isPaused = true;
		if (mediaPlayer == null)
			throw new NullPointerException("pause():mediaPlayer is null!!!");
		// The position is saved even when the player is already paused, so a later play resumes
		// from it.
		currposition = mediaPlayer.getCurrentPosition();
		Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = " + currposition);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Only stores the resume point; it takes effect at the next play, not now.
	 */
	public void setProgress(long progress) {
		currposition = progress;
		Log.i("VideoPlayer", "videoPlayer on setPorgress currposition = " + currposition);
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Same effect as releaseMediaPlayer; after either, the next playUrl builds a new player.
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
		} else {
			return false;
		}
	}

	public void reSet() {
		if (mediaPlayer != null) {
			currposition = 0;
			mediaPlayer.reset();
			Log.i("VideoPlayer", "videoPlayer on reSet currposition = " + currposition);
		}
	}

	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 跳到指定的时间位置
	 * 
	 * @param msec
	 */
	public void seekTo(int msec) {
		if (mediaPlayer == null)
			throw new NullPointerException("seekTo():mediaPlayer is null!!!");
		// Stores the target as the resume point and reports times first; the player seeks only
		// when the target is within its duration, and to one millisecond earlier, e.g. 5000 seeks
		// to 4999.
		long progress = msec;
		currposition = progress;
		Log.i("VideoPlayer", "videoPlayer on seekTo currposition = " + currposition);
		if (cb != null)
			cb.updateTime(this.convertToTime(progress), this.convertToTime(pduration));
		if (mediaPlayer.getDuration() >= progress)
			mediaPlayer.seekTo(msec - 1);
	}

	public long getDuration() {
		long tot = 0;
		// Both branches read the same duration; with no player the result is 0.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			tot = mediaPlayer.getDuration();
		} else if (mediaPlayer != null) {
			tot = mediaPlayer.getDuration();
		}
		return tot;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { // 创建holder回调
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { // 摧毁holder回调
		// Playback is stopped when the surface goes away, but the player is kept, not released.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) { // 播放完成回调
		// Cancels the progress task and purges it from the queue; the Timer itself stays alive for
		// the next onPrepared.
		mTimerTask.cancel();
		timer.purge();
		if (cb != null)
			cb.onCompletion();
		Canvas canvas = null;
		try {
			if (surfaceHolder != null) {
				// lockCanvas may return null, so black is drawn and the canvas posted only when a
				// canvas was locked.
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null)
					canvas.drawColor(Color.BLACK);
			}
		} finally {
			if (canvas != null)
				surfaceHolder.unlockCanvasAndPost(canvas);
		}
		Log.i("onCompletion", "player.stop");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int precent) { // 缓冲进度回调
		if (skbProgress != null) {
			skbProgress.setSecondaryProgress(precent);
			long duration = mediaPlayer.getDuration();
			// Computed only for the log line; the bar itself is updated by handleProgress.
			long currentProgress = duration > 0 ? skbProgress.getMax()
					* mediaPlayer.getCurrentPosition()
					/ duration : 0;
			Log.e(currentProgress + "% play", precent + "% buffer");
		}
		if (cb != null)
			cb.onComplateLoading();
	}

	@Override
	public void onPrepared(MediaPlayer player) { // 准备监听回调
		isOnPrepared = true;
		vWidth = mediaPlayer.getVideoWidth();
		vHeight = mediaPlayer.getVideoHeight();
		pduration = mediaPlayer.getDuration();
		// Scales by the larger ratio so both sides fit: 1600x900 on an 800x600 display gives
		// ratios 2.0 and 1.5, so 2.0 is used and the surface becomes 800x450.
		if (vWidth > currDisplay.getWidth() || vHeight > currDisplay.getHeight()) {
			// 如果视频的宽或者高超出了当前屏幕的大小,则要进行缩放
			float wRatio = (float) vWidth / (float) currDisplay.getWidth();
			float hRatio = (float) vHeight / (float) currDisplay.getHeight();

			// 选择大的一个进行缩放
			float ratio = Math.max(wRatio, hRatio);

			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			// 设置surfaceView的布局参数
			surface.setLayoutParams(new FrameLayout.LayoutParams(vWidth, vHeight));
			if (!isPaused) {
				player.start();
				// 然后开始播放视频
				if (!player.isPlaying())
					player.start();
			}
		}
		timer.purge();
		mTimerTask.cancel();
		// The old task is cancelled and replaced because a cancelled TimerTask can't be scheduled
		// again; the new one runs at once and then every second.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying()
						&& skbProgress.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			}
		};
		timer.schedule(mTimerTask, 0, 1000);
		// Started unconditionally here, so isPaused doesn't hold playback back for videos that fit
		// the display.
		player.start();
		if (cb != null && mediaPlayer.isPlaying())
			cb.onComplateLoading();
		Log.i("mediaPlayer", "onPrepared");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {// 错误回调
		timer.purge();
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.e("mediaplayer", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		// Only the unknown-error case resets the player, which also drops its data source.
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e("mediaplayer", "MEDIA_ERROR_UNKNOWN");
			mp.reset();
			break;
		}
		return false;
	}

	// 将long变成字符串时间由毫秒更换为HH:mm:ss
	private String convertToTime(long ms) {
		String time;
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("HH:mm:ss"); // 初始化formatter
		// GMT makes the millisecond count print as elapsed time: 3725000 ms gives 01:02:05; 24
		// hours or more wrap around.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		time = formatter.format(new Date(ms));
		return time;
	}

	// 进度条处理
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null)
				return;
			long position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			if (duration > 0) {
				// 计算进度（获取进度条最大刻度＊当前音乐播放位置／当前音乐时长）
				long pos = skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
				if (cb != null)
					cb.updateTime(convertToTime(position), convertToTime(duration));
			}
		}
	};

}
