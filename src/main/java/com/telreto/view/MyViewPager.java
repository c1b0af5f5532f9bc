/*
 * A ViewPager with only a code constructor and no added behaviour.
 */
package com.telreto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 积分墙各标签页的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
