/*
 * Sends two connectivity broadcasts through the application and checks what reaches the listener
 * set on ConnectivityNotifier. A connected wifi network is reported as its type with true. A
 * no-connectivity broadcast is reported as -1 with false.
 */
package com.lw.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {
	/**
	 * Each callback appends "type:connect ", so the expected string checks both the order and the
	 * number of calls.
	 */
	private String heard = "";

	@Test
	public void broadcastReachesTheListener() {
		ConnectivityNotifier.getInstance().setListener(new ConnectivityNotifier.ConnectivityListener() {
			@Override
			public void onConnectionChanged(int type, boolean connect) {
				heard += type + ":" + connect + " ";
			}

			@Override
			public void onRefresh() {
			}
		});
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		assertEquals(ConnectivityManager.TYPE_WIFI + ":true -1:false ", heard);
	}

	private static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// assertion reads heard.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
