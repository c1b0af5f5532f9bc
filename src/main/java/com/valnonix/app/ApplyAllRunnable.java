/*
 * Animates three text views of the main activity, reached through the binding holder, each toward
 * its matching stored value, whenever this task is run.
 */
package com.valnonix.app;

import com.lw.help.AnimationHelper;

class ApplyAllRunnable implements Runnable {
	final MainActivity.BindingHolder owner;

	ApplyAllRunnable(MainActivity.BindingHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AnimationHelper.animateTextX(owner.activity.firstView,
				owner.activity.firstValue);
		AnimationHelper.animateTextX(owner.activity.secondView,
				owner.activity.secondValue);
		AnimationHelper.animateTextX(owner.activity.thirdView,
				owner.activity.thirdValue);
	}
}
