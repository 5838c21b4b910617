/*
 * Frame layout that scrolls its content sideways without end: each cycle moves it from one own
 * width right to one width left and restarts; callers set the duration, then call startAnimation.
 */
package com.torvelix.nailspuzzle;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class MarqueeLayout extends FrameLayout {

	private Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -1,
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

	public MarqueeLayout(Context context) {
		super(context);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);

	}

	public void setDuration(int durationMillis) {
		animation.setDuration(durationMillis);

	}

	public void startAnimation() {
		startAnimation(animation);
	}
}
