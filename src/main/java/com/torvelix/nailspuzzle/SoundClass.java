package com.torvelix.nailspuzzle;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the game's raw sounds while "sound" in prefs MyPref is 1 (a missing key counts as 1).
 */
public class SoundClass {

	private Context context;

	public SoundClass(Context context) {
		this.context = context;
	}

	public void playSound(int rawId) {
		if (context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("sound", 1) != 1)
			return;
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
