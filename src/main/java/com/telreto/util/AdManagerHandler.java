/*
 * A Handler bound to the given looper that keeps a reference to its AdManager.
 */
package com.telreto.util;

import android.os.Handler;
import android.os.Looper;

class AdManagerHandler extends Handler{
	final AdManager manager;
	 AdManagerHandler(AdManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}
}
