package com.fenvanex.rongxin.app;

import android.media.MediaPlayer;

/** Plays the app's short sounds, one at a time. */
public class GlobalMediaPlayer {
	private static final GlobalMediaPlayer player = new GlobalMediaPlayer();
	private MediaPlayer current;

	public static GlobalMediaPlayer getPlayer() {
		return player;
	}

	/** Plays a raw sound, stopping the one before; a sound that can't be opened is skipped. */
	public void start(int rawRes) {
		if (current != null) {
			current.release();
		}
		current = MediaPlayer.create(GApplication.getInstance(), rawRes);
		if (current != null) {
			current.start();
		}
	}
}
