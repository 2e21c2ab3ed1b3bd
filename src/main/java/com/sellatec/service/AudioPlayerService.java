/*
 * Plays one audio URL in a started service that intents drive. Each onStartCommand reads
 * "audio_url" and an int "type", then plays, pauses or stops one shared MediaPlayer. The isStop
 * flag decides whether a play command builds a new player from the URL or resumes the current one.
 * onDestroy releases the player.
 */
package com.sellatec.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class AudioPlayerService extends Service {

	public static final int PLAT_MUSIC = 1;
	// 暂停播放
	public static final int PAUSE_MUSIC = 2;
	// 停止播放
	public static final int STOP_MUSIC = 3;
	/**
	 * True until a play command succeeds and true again after a stop, so the next play command
	 * rebuilds the player instead of resuming it.
	 */
	private boolean isStop = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private MediaPlayer mediaPlayer;

	/**
	 * 初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// The player is created once per service instance. Its completion listener is empty, so
		// the end of a track leaves isStop false.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
						}
					});
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Uri audioUrl = Uri.parse(intent.getStringExtra("audio_url"));
		if (audioUrl == null) {
			return -1;
		}

		int type = intent.getIntExtra("type", -1);
		switch (type) {
		case PLAT_MUSIC:
			// 如果MediaPlayer已停止,重新创建并播放
			if (isStop) {
				mediaPlayer.reset();
				// create prepares the source synchronously and returns null on failure. The
				// command then ends with isStop still true.
				MediaPlayer created = MediaPlayer.create(this, audioUrl);
				if (created == null) {
					break;
				}
				mediaPlayer = created;
				mediaPlayer.start();
				mediaPlayer.setLooping(false);
				isStop = false;
			} else if (!isStop) {
				if (!mediaPlayer.isPlaying() && mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
			break;
		case PAUSE_MUSIC:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			break;
		case STOP_MUSIC:
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				isStop = true;
			}
			break;
		}
		// Not sticky, so the system does not restart the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}

	/**
	 * 销毁 Service
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
