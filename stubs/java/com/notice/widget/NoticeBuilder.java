// Stand-in for the notice library's NoticeBuilder: a short on-screen notice (a Toast) coloured by its style.
package com.notice.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class NoticeBuilder {
	public static final int STYLE_ALERT = 0;
	public static final int STYLE_WARNING = 1;
	public static final int STYLE_INFO = 2;
	/** An earned-points notice. */
	public static final int NOTICE_TYPE = 3;

	private static final int[] COLORS = { 0xFFC62828, 0xFFEF6C00, 0xFF1565C0, 0xFF2E7D32 };
	private static final List<Toast> shown = new ArrayList<Toast>();

	private final Toast toast;

	private NoticeBuilder(Context context, CharSequence text, int style) {
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(COLORS[style >= 0 && style < COLORS.length ? style : STYLE_INFO]);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		view.setGravity(Gravity.CENTER);
		toast.setView(view);
	}

	public static NoticeBuilder makeText(Context context, CharSequence text, int style) {
		return new NoticeBuilder(context, text, style);
	}

	public static NoticeBuilder makeText(Context context, int resId, int style) {
		return new NoticeBuilder(context, context.getText(resId), style);
	}

	public static NoticeBuilder create(Context context, String text, int style) {
		return new NoticeBuilder(context, text, style);
	}

	public static NoticeBuilder build(Context context, String text, int style) {
		return new NoticeBuilder(context, text, style);
	}

	public void show() {
		synchronized (shown) {
			shown.add(toast);
		}
		toast.show();
	}

	/** Takes every notice shown so far off the screen. */
	public static void cancelAll() {
		synchronized (shown) {
			for (Toast t : shown) {
				t.cancel();
			}
			shown.clear();
		}
	}
}
