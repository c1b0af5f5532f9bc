/*
 * Builds the list's loading footer in code: a full-width row 48dp high, with its content centered,
 * holding a 24dp spinner followed by a gray loading label.
 */
package com.telreto;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载中”
 */
public class FooterItem {

	public static View getInstace(Context context) {
		// Every size is a dp value multiplied by density and rounded; at density 2.0, 48dp becomes
		// 96 px and 24dp becomes 48 px.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		// Uses AbsListView layout params so the row can sit in a list as its footer.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				Math.round(48 * density)));
		ProgressBar progressBar = new ProgressBar(context);
		int size = Math.round(24 * density);
		footer.addView(progressBar, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.parseColor("#666666"));
		text.setPadding(Math.round(8 * density), 0, 0, 0);
		footer.addView(text);
		return footer;
	}
}
