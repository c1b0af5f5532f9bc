/*
 * Requests the ranking once with a GET and lets RankQueryCallback fill rankList and refresh the
 * adapter. Each entry's number, amount and last exchange time appear in ranked, disabled rows.
 */
package com.lw.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.lw.help.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the exchange ranking fetched once in onCreate. Like PayQueryFragment, it keeps whether the
 * reply has come and any failure text, for views created after it.
 */
public class RankFragment extends Fragment {

  /**
   * Package-visible so RankQueryCallback can replace the list and notify the adapter.
   */
  RankListAdapter adapter;
  List<RankEntity> rankList;
  private ListView listView;
  private AsyncHttpClient client =
      new AsyncHttpClient();
  ContentLoadingProgressBar progressBar;
  TextView emptyText;
  /**
   * Written by RankQueryCallback. statusMessage stays null after a reply that parses, so nothing
   * extra is shown then.
   */
  boolean loaded;
  String statusMessage;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView = (ListView) view.findViewById(R.id.list);
    listView.setEmptyView(view.findViewById(R.id.empty));
    progressBar =
        (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
    emptyText = (TextView) view.findViewById(R.id.text);
    // Before a reply, show the spinner (RankQueryCallback hides it). After one, any failure text.
    if (!loaded) {
      progressBar.show();
    } else if (statusMessage != null) {
      emptyText.setVisibility(View.VISIBLE);
      emptyText.setText(statusMessage);
    }
    listView.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new RankListAdapter();
    rankList = new ArrayList<RankEntity>();
    // The request starts before any view exists, which is why the callback checks progressBar for
    // null.
    String queryUrl =
        "http://rank-server.example:7070/MyServer/rank";
    client.get(queryUrl, new RankQueryCallback(this));

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Shares the list_content layout with PayQueryFragment, so onViewCreated looks up the same
    // view ids.
    return inflater.inflate(R.layout.list_content, null);
  }

  class RankListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return rankList.size();
    }

    @Override
    public Object getItem(int position) {
      return rankList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
      // Rows are display-only and do not respond to clicks.
      return false;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row view when one is given.
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        convertView = inflater.inflate(R.layout.rank_item, null);
      }
      TextView number = (TextView) convertView.findViewById(R.id.number);
      TextView money = (TextView) convertView.findViewById(R.id.money);
      TextView time = (TextView) convertView.findViewById(R.id.time);
      TextView positionText =
          (TextView) convertView.findViewById(R.id.position);
      RankEntity entity = rankList.get(position);
      // The number passes through AppUtils.maskPhone before display, unlike the pay list, which
      // shows it unchanged.
      number.setText("号码:"
          + AppUtils.maskPhone(entity.getNumber()));
      money.setText("金额：" + entity.getMoney());
      time.setText("最后兑换时间：" + entity.getTime());
      // Rank is the 1-based list position, so the first entry shows "1".
      positionText.setText("" + (position + 1));
      return convertView;
    }

  }
}
