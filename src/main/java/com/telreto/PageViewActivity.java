/*
 * Base screen that shows one fragment per tab. A row of equal-width radio buttons, an indicator
 * line, a divider and a MyViewPager are stacked in one RelativeLayout, each placed by a BELOW rule
 * that names the id of the view before it. Subclasses supply the tabs as an ordered map from title
 * to fragment, and that order sets both the tab order and the pager positions. Checking a button
 * moves the pager, a page change checks the matching button, and onPageScrolled slides the
 * indicator by scrolling its container. The request hooks inherited from HttpActivity are left
 * empty.
 */
package com.telreto;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telreto.view.MyViewPager;

import java.util.LinkedHashMap;
import java.util.Set;

public abstract class PageViewActivity extends HttpActivity implements RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {
	/**
	 * Separate from HttpActivity's private field of the same name; built here and returned from
	 * getContentView.
	 */
	protected ViewGroup contentView;
	protected RadioGroup radioGroup;
	protected MyViewPager mviewPager;
	/**
	 * Indexed by tab position; filled in map order by initFragments and read by the pager adapter.
	 */
	private Fragment[] fragments;
	protected ImageView tabLine;
	private LinearLayout tabLayout;
	/**
	 * Number of tabs; the indicator width and the swipe offset are both divided by it.
	 */
	private int tabCount;
	
	private final static int DIVIDER_WIDTH = 2;

	protected abstract LinkedHashMap<String, Fragment> setFragment();

	@Override
	protected ViewGroup getContentView() {
		// HttpActivity calls this once from onCreate, so the whole tab UI, including setFragment,
		// is built before onRequest runs.
		initView();
		return contentView;
	}

	protected void initView() {
		// Order matters: each step adds a view whose BELOW rule names the id of the view added
		// just before it, and the tab line must exist before initFragments sizes it.
		initContentLayout();
		initRadioGroup();
		initTabLine();
		initDivider();
		initViewPager();
		
		// Titles are map keys, so each tab title is unique; an empty map makes tabCount zero, and
		// updateTabLineWidth then divides by zero.
		LinkedHashMap<String, Fragment> map = setFragment();
		initFragments(map);

		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		mviewPager.setAdapter(adapter);
		mviewPager.setCurrentItem(0);

		// Attached after the first check and page are set, so those first calls don't pass back
		// and forth between the pager and the radio group.
		radioGroup.setOnCheckedChangeListener(this);
		mviewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onRequest() {
		
	}

	@Override
	protected void onSuccess(String data, int flag) {
		
	}

	@Override
	protected void onFailure() {
		
	}
	
	private void initViewPager() {
		mviewPager = new MyViewPager(this);
		mviewPager.setFadingEdgeLength(0);
		mviewPager.setId(141972531);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 141972530);
		contentView.addView(mviewPager, lp);
	}

	private void initDivider() {
		View divider = new View(this);
		divider.setId(141972530);
		divider.setBackgroundColor(Color.parseColor("#30000000"));
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, dipToPx(1));
		lp.addRule(RelativeLayout.BELOW, 141972528);
		contentView.addView(divider, lp);
	}

	private void initTabLine() {
		tabLayout = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabLayout.setId(141972528);
		tabLayout.setBackgroundColor(Color.parseColor("#cfcfcf"));
		tabLayout.setOrientation(LinearLayout.VERTICAL);
		params.addRule(RelativeLayout.BELOW, 141972521);
		
		tabLine = new ImageView(this);
		tabLine.setId(141972529);
		tabLine.setBackgroundColor(Color.parseColor("#009900"));
		tabLine.setScaleType(ScaleType.MATRIX);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabLayout.addView(tabLine, layoutParams);
		contentView.addView(tabLayout, params);
	}

	private void initRadioGroup() {
		radioGroup = new RadioGroup(this);
		radioGroup.setId(141972521);
		radioGroup.setBackgroundColor(Color.WHITE);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(36));
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		contentView.addView(radioGroup, params);
	}

	private void initContentLayout() {
		contentView = new RelativeLayout(this);
		// Starts invisible, but still takes up its layout space.
		contentView.setVisibility(View.INVISIBLE);
	}

	private void initFragments(LinkedHashMap<String, Fragment> map) {
		Set<String> keys = map.keySet();
		Object[] array = keys.toArray();
		tabCount = map.size();
		updateTabLineWidth();
		fragments = new Fragment[keys.size()];
		// With three tabs the children become button 0, divider, button 1, divider, button 2; each
		// button's id is its index, which onCheckedChanged passes to the pager.
		for(int i=0; i<array.length; i++) {
			String title = array[i].toString();
			addTab(i, title);
			
			Fragment fragment = map.get(title);
			fragments[i] = fragment;
			if(i != array.length - 1) {
				View divider = new View(this);
				divider.setBackgroundColor(0x30000000);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dipToPx(DIVIDER_WIDTH), LayoutParams.MATCH_PARENT);
				divider.setLayoutParams(lp);
				radioGroup.addView(divider);
			}
		}
		// Checks the first tab by its id 0; no listener is attached yet at this point.
		radioGroup.check(0);
	}

	private void addTab(int id, String title) {
		RadioButton radioButton = new RadioButton(this);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		radioButton.setText(title);
		radioButton.setTextSize(14);
		radioButton.setClickable(true);
		// The id equals the page index, so a checked id can be used directly as a pager position.
		radioButton.setId(id);
		radioButton.setBackgroundColor(Color.WHITE);
		radioButton.setTextColor(Color.BLACK);
		radioButton.setSingleLine(true);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Weight 1 shares the row among the buttons, while the dividers keep their fixed 2 dip
		// width.
		params.weight = 1;
		radioButton.setLayoutParams(params);
		radioGroup.addView(radioButton);
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mviewPager.setCurrentItem(checkedId, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int destX = 0;
		// During a swipe the offset is position times the line width plus the swiped pixels
		// divided by tabCount; at rest the dividers are added too: with a 350 px line and 2 px
		// dividers, page 2 rests at -704.
		if(positionOffset != 0) {
			destX = -((tabLine.getWidth() * position) + positionOffsetPixels / tabCount);
		} else {
			destX = -position * (tabLine.getWidth() + dipToPx(DIVIDER_WIDTH));
		}
		// Scrolling the container to a negative X moves the line to the right, under the selected
		// tab.
		tabLayout.scrollTo(destX, tabLayout.getScrollY());
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button calls onCheckedChanged, which sets the pager to the page it is
		// already on.
		radioGroup.check(position);
	}
	
	private void updateTabLineWidth() {
		ViewGroup.LayoutParams params = tabLine.getLayoutParams();

		params.height = dipToPx(DIVIDER_WIDTH);
		// Each tab gets an equal share of the width left after the dividers: on a 1080 px screen
		// with 3 tabs and 2 px dividers, (1080 - 2*2) / 3 = 358 px.
		params.width = (screenWidth - dipToPx(DIVIDER_WIDTH) * (tabCount - 1)) / tabCount;

		tabLine.setLayoutParams(params);
	}
}
