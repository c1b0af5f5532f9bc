/*
 * Two one-shot view animations started from the calling thread: a number counting up and a
 * sideways shake.
 */
package com.lw.help;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Small view animations.
 */
public class AnimationHelper {

	/** Counts the text up from 0 to the value. */
	public static void animateTextX(final TextView view, int value) {
		view.setText(String.valueOf(value));
		ValueAnimator animator = ValueAnimator.ofInt(0, value);
		animator.setDuration(800);
		// Each frame writes the animated Integer, rising from 0 to value over 800 ms.
		animator.addUpdateListener(animation -> view.setText(String.valueOf(animation.getAnimatedValue())));
		animator.start();
	}

	/** Shakes the view sideways, to point at a field that needs attention. */
	public static void shake(Context context, View view) {
		// The swing is 10 dp converted to pixels: at density 3 it is 30 px.
		TranslateAnimation animation = new TranslateAnimation(0,
				10 * context.getResources().getDisplayMetrics().density, 0, 0);
		// Four sine cycles over 500 ms: the view swings to each side four times and ends where it
		// started.
		animation.setInterpolator(new CycleInterpolator(4));
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
