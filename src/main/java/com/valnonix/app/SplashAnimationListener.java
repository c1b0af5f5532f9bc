/*
 * Animation callback that moves from the splash to the main screen once the animation ends.
 */
package com.valnonix.app;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * Opens the main screen when the splash animation ends and closes the splash.
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final Splash activity;

	SplashAnimationListener(Splash splash) {
		this.activity = splash;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return to it.
		activity.finish();
	}
}
