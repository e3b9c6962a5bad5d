package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a raw sound resource.
 */
public class SoundPlayer {

	/** withRinger false plays it even when the ringer is silent or on vibrate. */
	public static void playSound(Context context, int rawId, boolean withRinger) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (withRinger && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
