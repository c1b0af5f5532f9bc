/*
 * Shows three exchange views as swipeable pages with matching action-bar tabs. TabPagerAdapter
 * keeps its tab list in the same order as the action-bar tabs, so index i names both tab i and
 * page i. It links them both ways: selecting a tab moves the pager, and swiping the pager selects
 * the tab. The selected index is saved under "tab" and restored once the tabs exist.
 */
package com.lw.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public class QueryActivity extends SherlockFragmentActivity {
  ViewPager pager;
  TabPagerAdapter tabAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pager = new ViewPager(this);
    // FragmentPagerAdapter places its pages by container id, so the pager built in code needs one.
    pager.setId(android.R.id.tabhost);
    setContentView(pager);
    ActionBar bar = getSupportActionBar();
    // tab navigation mode
    bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    bar.setDisplayHomeAsUpEnabled(true);
    // The adapter's constructor attaches itself to the pager as both adapter and page listener.
    tabAdapter = new TabPagerAdapter(this, pager);
    tabAdapter.addTab(
        bar.newTab().setText("我的兑换"),
        PayQueryFragment.class, null);
    tabAdapter.addTab(
        bar.newTab().setText("今日兑换"),
        RankFragment2.class, null);
    tabAdapter.addTab(
        bar.newTab().setText("兑换排行"),
        RankFragment.class, null);
    // Runs after all three addTab calls, because the saved index must name an existing tab. It
    // defaults to 0.
    if (savedInstanceState != null) {
      bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
  }

  public static class TabPagerAdapter
      extends FragmentPagerAdapter
      implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
    private final Context context;
    private final ActionBar tabHost;
    private final ViewPager pager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    static final class TabInfo {
      private final Class<?> fragmentClass;
      private final Bundle arguments;

      TabInfo(Class<?> _class, Bundle args) {
        fragmentClass = _class;
        arguments = args;
      }
    }

    public TabPagerAdapter(SherlockFragmentActivity activity, ViewPager pager) {
      super(activity.getSupportFragmentManager());
      context = activity;
      tabHost = activity.getSupportActionBar();
      this.pager = pager;
      this.pager.setAdapter(this);
      this.pager.setOnPageChangeListener(this);
    }

    public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
      TabInfo info = new TabInfo(fragmentClass, args);
      // The TabInfo tag lets onTabSelected map a tab back to its page by identity.
      tab.setTag(info);
      tab.setTabListener(this);
      tabs.add(info);
      tabHost.addTab(tab);
      // Tells the pager that the page count has grown.
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return tabs.size();
    }

    
    @Override
    public CharSequence getPageTitle(int position) {
      return "pager + " + position;
    }

    @Override
    public Fragment getItem(int position) {
      // Creates a new fragment of the stored class with its arguments. FragmentPagerAdapter asks
      // for this only when it holds no fragment for that position.
      TabInfo info = tabs.get(position);
      return Fragment.instantiate(context, info.fragmentClass.getName(),
          info.arguments);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // The resulting onTabSelected call sets the pager to the page it already shows.
      tabHost.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      Object tag = tab.getTag();
      // Finds the index of the tab's TabInfo, and that same index is the page number.
      for (int i = 0; i < tabs.size(); i++) {
        TabInfo info = tabs.get(i);
        if (info == tag) {
          pager.setCurrentItem(i);
        }
      }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
  }

  @Override
  public boolean onOptionsItemSelected(
      com.actionbarsherlock.view.MenuItem item) {
    // Up closes the activity rather than navigating to a parent.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

}
