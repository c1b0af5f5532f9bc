/*
 * Builds and fills one row of the points wall list. The constructor keeps the context, the
 * recycled convertView and the screen density; the pointWall argument is not kept. dataBindView
 * reuses convertView when its tag is a Holder, otherwise it builds a new RelativeLayout row whose
 * child views are stored in a Holder tag. It then binds a PointApp's icon, name, description,
 * points and state label into that row.
 */
package com.telreto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telreto.bean.PointApp;
import com.telreto.bean.PointWall;
import com.telreto.constant.Resource;
import com.telreto.util.ImageFetcher;

/**
 * 积分墙列表的一行：图标、名称、说明、积分和应用状态
 */
public class WallItem {

	/**
	 * Fixed ids let the RelativeLayout rules in buildView place name, points and description
	 * relative to the icon, state and name views.
	 */
	static final int ICON_ID = 141972540;
	static final int STATE_ID = 141972541;
	static final int NAME_ID = 141972542;

	private final Context context;
	private final View convertView;
	private final float density;

	public WallItem(Context context, View convertView, PointWall pointWall) {
		this.context = context;
		this.convertView = convertView;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Caches the row's child views in the row's tag, so rebinding a recycled row needs no lookups
	 * and no rebuild.
	 */
	static class Holder {
		ImageView icon;
		TextView name;
		TextView description;
		TextView points;
		TextView state;
	}

	public View dataBindView(ImageFetcher imageFetcher, PointApp app) {
		View view = convertView;
		// A convertView with any other tag, or no tag, is replaced by a fresh row, so the cast
		// below always sees a Holder.
		if (view == null || !(view.getTag() instanceof Holder)) {
			view = buildView();
		}
		Holder holder = (Holder) view.getTag();
		imageFetcher.loadImage(app.getIcon(), holder.icon);
		holder.name.setText(app.getName());
		holder.description.setText(app.getDescription());
		// Points show with a leading plus sign, e.g. 50 is shown as "+50".
		holder.points.setText("+" + app.getPoints());
		holder.state.setText(stateText(app));
		// Completed apps get the gray button color and every other state gets green.
		holder.state.setBackgroundColor(Color.parseColor(app.getState() == HttpActivity.STATE_COMPLETED
				? Resource.Colors.COLOR_GRAY_NORMAL : Resource.Colors.COLOR_GREEN_NORMAL));
		return view;
	}

	/**
	 * 状态对应的文字，下载中时为进度
	 */
	static String stateText(PointApp app) {
		// Any state not listed falls to the download label. While downloading, the label is the
		// app's percent string as last set through setPercent, and it is null if that was never
		// set.
		switch (app.getState()) {
		case HttpActivity.STATE_DOWNLOADED:
			return Resource.Strngs.install;
		case HttpActivity.STATE_INSTALLED:
			return Resource.Strngs.open;
		case HttpActivity.STATE_DOWNLOADING:
			return app.getPercent();
		case HttpActivity.STATE_COMPLETED:
			return Resource.Strngs.completed;
		case HttpActivity.STATE_START_DOWNLOAD:
			return Resource.Strngs.start;
		case HttpActivity.STATE_UNINSTALLED:
			return Resource.Strngs.uninstall;
		default:
			return Resource.Strngs.download;
		}
	}

	/**
	 * E.g. at density 1.5, dipToPx(8) is Math.round(12.0) = 12 px and dipToPx(60) is 90 px.
	 */
	private int dipToPx(int dip) {
		return Math.round(dip * density);
	}

	private View buildView() {
		Holder holder = new Holder();
		RelativeLayout row = new RelativeLayout(context);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(dipToPx(8), dipToPx(8), dipToPx(8), dipToPx(8));

		holder.icon = new ImageView(context);
		holder.icon.setId(ICON_ID);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(dipToPx(48), dipToPx(48));
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(holder.icon, iconLp);

		// The state view sits at the right edge, 60x30 dp and vertically centered; the
		// description's LEFT_OF rule keeps its text from running under it.
		holder.state = new TextView(context);
		holder.state.setId(STATE_ID);
		holder.state.setTextColor(Color.WHITE);
		holder.state.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams stateLp = new RelativeLayout.LayoutParams(dipToPx(60), dipToPx(30));
		stateLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		stateLp.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(holder.state, stateLp);

		holder.name = new TextView(context);
		holder.name.setId(NAME_ID);
		holder.name.setTextSize(16);
		holder.name.setTextColor(Color.BLACK);
		holder.name.setTypeface(Typeface.DEFAULT_BOLD);
		holder.name.setSingleLine(true);
		RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name sits right of the icon on one bold line, and the points view follows it to the
		// right, so a longer name pushes the points further right.
		nameLp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		nameLp.leftMargin = dipToPx(8);
		row.addView(holder.name, nameLp);

		holder.points = new TextView(context);
		holder.points.setTextColor(Color.parseColor(Resource.Colors.COLOR_ORANGE));
		RelativeLayout.LayoutParams pointsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pointsLp.addRule(RelativeLayout.RIGHT_OF, NAME_ID);
		pointsLp.leftMargin = dipToPx(8);
		row.addView(holder.points, pointsLp);

		holder.description = new TextView(context);
		holder.description.setTextColor(Color.parseColor(Resource.Colors.COLOR_GRAY));
		holder.description.setSingleLine(true);
		RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The description fills the space between icon and state, below the name; its MATCH_PARENT
		// width is bounded by these two horizontal rules.
		descLp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		descLp.addRule(RelativeLayout.LEFT_OF, STATE_ID);
		descLp.addRule(RelativeLayout.BELOW, NAME_ID);
		descLp.leftMargin = dipToPx(8);
		row.addView(holder.description, descLp);

		// dataBindView checks this tag to decide whether a view can be reused.
		row.setTag(holder);
		return row;
	}
}
