/*
 * Points wall screen built on PageViewActivity. setFragment returns two TaskFragment tabs, the
 * task list first and the hot list second, each given its tab index and the same AdClient as
 * arguments. An about button is added at the right of the title bar, and its clicks go to the
 * first fragment. When onLoadFinish is called, it applies the server style to the title bar and
 * makes the title bar and content visible.
 */
package com.telreto;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telreto.bean.AdClient;
import com.telreto.bean.PointWallStyle;
import com.telreto.constant.Resource;
import com.telreto.fragment.TaskFragment;
import com.telreto.util.PointsManager;
import com.telreto.util.StringUtils;

import java.util.LinkedHashMap;

/**
 * 积分墙：任务列表和热门两个标签页，每页一个TaskFragment。第一页加载完成后才显示内容和标题栏
 */
public class PointsActivity extends PageViewActivity implements TaskFragment.OnLoadFinishListener {

	static final int ABOUT_ID = 141972510;
	/** 请求热门墙的标签页 */
	static final int TAB_HOT = 2;
	/**
	 * Marks the task list page; the value is passed to the fragment in the "tabIndex" argument.
	 */
	static final int TAB_TASK = 1;

	/**
	 * Assigned in setFragment; the about button gets this field's value at the time addTitleButton
	 * runs as its click listener.
	 */
	private TaskFragment firstFragment;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addTitleButton(ABOUT_ID, Resource.IMG_ABOUT_PATH, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private void addTitleButton(int id, String imgPath, int rule) {
		ImageView button = new ImageView(this);
		button.setId(id);
		button.setPadding(dipToPx(10), 0, dipToPx(10), 0);
		button.setBackgroundDrawable(Resource.CreateBackgroundDrawable("#00000000", "#33000000"));
		button.setImageBitmap(Resource.getBitmapFromRes(imgPath));
		// 标题栏按钮交给第一页处理，它弹出积分说明
		button.setOnClickListener(firstFragment);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		titleBarLayout.addView(button, lp);
	}

	@Override
	protected void setTitle(TextView title) {
		title.setText(Resource.Strngs.default_title_name);
	}

	@Override
	protected LinkedHashMap<String, Fragment> setFragment() {
		AdClient client = (AdClient) getIntent().getSerializableExtra("client");
		if (client == null) {
			// 不经PointsManager打开时（如从通知返回），按当前广告位生成客户端信息
			client = AdClient.createInstance(this);
			client.setSpaceId(PointsManager.getSpaceID());
		}
		LinkedHashMap<String, Fragment> map = new LinkedHashMap<String, Fragment>();
		// Both tabs receive the same client instance. LinkedHashMap keeps insertion order, so the
		// task list stays the first tab.
		firstFragment = newTaskFragment(TAB_TASK, client);
		map.put(Resource.Strngs.task_list, firstFragment);
		map.put(Resource.Strngs.extra_list, newTaskFragment(TAB_HOT, client));
		return map;
	}

	private TaskFragment newTaskFragment(int tabIndex, AdClient client) {
		TaskFragment fragment = new TaskFragment();
		Bundle args = new Bundle();
		args.putInt("tabIndex", tabIndex);
		args.putSerializable("client", client);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onLoadFinish(PointWallStyle style) {
		// Each style field is applied only when style is non-null and the field is non-empty;
		// background must be a color string that Color.parseColor accepts, such as #RRGGBB.
		if (style != null && !StringUtils.isEmpty(style.getBackground())) {
			titleBarLayout.setBackgroundColor(Color.parseColor(style.getBackground()));
		}
		if (style != null && !StringUtils.isEmpty(style.getTitle())) {
			title.setText(style.getTitle());
		}
		// Visibility is set whatever the style, so a null style still reveals the page with the
		// default title and colors.
		titleBarLayout.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}
}
