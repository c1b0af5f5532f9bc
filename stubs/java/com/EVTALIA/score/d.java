// Stand-in for the Zhimeng offer wall SDK: showing the wall only shows a toast.
package com.EVTALIA.score;

import android.app.Activity;
import android.widget.Toast;

public class d {

	public void a(Activity activity) {
		Toast.makeText(activity, "Zhimeng offer wall", Toast.LENGTH_SHORT).show();
	}
}
