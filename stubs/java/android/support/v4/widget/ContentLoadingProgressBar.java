// Stand-in for support-v4's ContentLoadingProgressBar (not in r7): a ProgressBar with show()/hide().
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ContentLoadingProgressBar extends ProgressBar {
	public ContentLoadingProgressBar(Context context) {
		super(context);
	}

	public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows or hides at once, unlike support-v4's bar, which waits briefly before showing and
	 * keeps a shown bar up for a minimum time.
	 */
	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
