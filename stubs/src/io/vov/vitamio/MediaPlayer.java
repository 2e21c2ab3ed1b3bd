// Stand-in for Vitamio's MediaPlayer (the library is not served here): the members the app uses, played through android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();

	/**
	 * This stub ignores both arguments, whereas Vitamio uses the context to find its native
	 * libraries and the flag to prefer hardware decoding.
	 */
	public MediaPlayer(Context context, boolean preferHWDecoder) {
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		player.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
	}

	public void setOnErrorListener(final OnErrorListener l) {
		player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		player.release();
	}

	public void reset() {
		player.reset();
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}
}
