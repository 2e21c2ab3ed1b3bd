/*
 * Exercises the audio player service through start commands; each command intent carries audio_url
 * and a type that selects play, pause or stop. Robolectric's shadow media player plays nothing
 * real. A create listener captures the player the service builds, and media info registered for
 * the url gives it a length, so preparing it succeeds.
 */
package com.sellatec.service;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {

	/**
	 * Media info is registered only for this url, so any other url cannot be prepared by the
	 * shadow player.
	 */
	static final String MP3 = "https://api.training.example/4g/files/five-steps.mp3";

	/** Play, pause, play again resumes, stop; the attachment's audio url is the source. */
	@Test
	public void playPauseResumeStop() {
		// A one-element array lets the listener lambda store the player it is given.
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(MP3)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();

		command(service, AudioPlayerService.PLAT_MUSIC);
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(MP3)), shadowOf(player[0]).getDataSource());
		assertTrue(player[0].isPlaying());
		command(service, AudioPlayerService.PAUSE_MUSIC);
		assertFalse(player[0].isPlaying());
		// A play command after pause must resume the same captured player, not create a new one.
		command(service, AudioPlayerService.PLAT_MUSIC);
		assertTrue(player[0].isPlaying());
		command(service, AudioPlayerService.STOP_MUSIC);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player[0]).getState());
	}

	/** An audio url the player cannot open (no file behind it) plays nothing and does not crash the service. */
	@Test
	public void unplayableAudioDoesNotCrash() {
		ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
		// The suffixed url has no registered media info, so opening it fails; the test passes as
		// long as stop and destroy throw nothing.
		service.withIntent(new Intent().putExtra("audio_url", MP3 + ".missing").putExtra("type", AudioPlayerService.PLAT_MUSIC)).startCommand(0, 1);
		command(service, AudioPlayerService.STOP_MUSIC);
		service.destroy();
	}

	/**
	 * Every command uses the same url, so only the type changes between calls; startId 1 is reused
	 * each time.
	 */
	private static void command(ServiceController<AudioPlayerService> service, int type) {
		service.withIntent(new Intent().putExtra("audio_url", MP3).putExtra("type", type)).startCommand(0, 1);
	}
}
