// Stand-in for the Miidi offer wall SDK: the wall's points total, kept in memory; showing the
// wall only shows a toast.
package net.a.a.a;

import android.content.Context;
import android.widget.Toast;

public class b_2 {

	private static Context context;
	private static f earnListener;
	private static int total;

	public static void a(Context c, String userActivity) {
		context = c;
	}

	public static void a(Context c, String appId, String secret) {
		context = c;
	}

	public static void a(f listener) {
		earnListener = listener;
	}

	public static void a(i listener) {
		Toast.makeText(context, "Miidi offer wall", Toast.LENGTH_SHORT).show();
	}

	public static void a(g listener) {
		listener.onReceivePoints("points", total);
	}

	/** A task done on the wall: the total grows and the earn listener is told. */
	public static void earn(String name, int amount) {
		total += amount;
		if (earnListener != null)
			earnListener.onEarnPoints(name, "points", total);
	}
}
