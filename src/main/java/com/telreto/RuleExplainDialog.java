/*
 * Dialog explaining how to earn points. A white vertical layout built in code holds a title, the
 * fixed RULES text and a button that dismisses the dialog, with padding of 16dp converted by
 * density.
 */
package com.telreto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telreto.constant.Resource;

/**
 * 积分墙的“赚取积分说明”
 */
public class RuleExplainDialog extends Dialog {

	/**
	 * Three numbered rules joined by newlines and shown as the text of one TextView.
	 */
	static final String RULES = "1. 下载并安装列表中的应用，打开试用后即可获得对应的积分。\n"
			+ "2. 每个应用只奖励一次，已安装过的应用不再奖励。\n"
			+ "3. 积分到账可能有几分钟的延迟，请耐心等待。";

	public RuleExplainDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which comes at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// At density 3.0 this gives 48 px, used both for the outer padding and for the space above
		// and below the rules.
		int pad = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(getContext());
		title.setText(Resource.Strngs.problem_description);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		layout.addView(title);

		TextView rules = new TextView(getContext());
		rules.setText(RULES);
		rules.setTextColor(Color.parseColor(Resource.Colors.COLOR_GRAY));
		rules.setPadding(0, pad, 0, pad);
		layout.addView(rules);

		Button ok = new Button(getContext());
		ok.setText("知道了");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
