/*
 * Waits until the AdvertPool is open, then stores its cache directory size in AdvertPool.cacheSize
 * and trims the pool.
 */
package com.telreto.util;

import java.util.concurrent.Callable;

class CacheInitCallable implements Callable<Void> {
	
	final AdvertPool pool; 
	
	CacheInitCallable(AdvertPool pool)
	{
		this.pool = pool;
	}
	

	@Override
	public Void call() throws Exception {
		return initCache();
	}

	public Void initCache() throws Exception {// 阻塞等待打开完成
		synchronized (pool.openLock) {
			// Rechecks opened after every wake-up; the opener must set opened and notify on
			// openLock, or this waits forever.
			while (!pool.opened) {
				pool.openLock.wait();
			}
		}

		AdvertPool.cacheSize = pool.getDirectorySize(pool.cacheDirectory);
		MyLogger.jLog().d("cacheDirctory size = " + AdvertPool.cacheSize);
		pool.trimToSize();

		return null;
	}
}
