/*
 * Shows the splash drawable stretched to fill the screen and plays splash_anim on it, with
 * SplashAnimationListener receiving the animation's events. MobclickAgent's online configuration
 * update is requested before the animation starts.
 */
package com.valnonix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.andrew.lw.apollo.R;
import com.umeng.analytics.MobclickAgent;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(image);
		image.setImageResource(R.drawable.splash);
		MobclickAgent.updateOnlineConfig(this);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.splash_anim);
		animation.setAnimationListener(new SplashAnimationListener(this));
		image.startAnimation(animation);
	}

}
