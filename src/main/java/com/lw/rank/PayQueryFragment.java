/*
 * Lists the exchange records for this device. onCreate posts a JSON query holding the device id to
 * QUERY_URL, and PayQueryCallback fills payList, statusMessage and loaded from the reply. The
 * reply can arrive before or after the view is built, so onViewCreated shows the spinner while
 * nothing has come and the stored message once it has. The inner adapter renders payList as
 * disabled, numbered rows.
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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.lw.communication.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class PayQueryFragment extends Fragment {

  /**
   * Package-visible so PayQueryCallback can fill the list and refresh the adapter.
   */
  PayListAdapter adapter;
  List<PayEntity> payList;
  private ListView listView;
  private AsyncHttpClient client =
      new AsyncHttpClient();
  ContentLoadingProgressBar progressBar;
  TextView emptyText;
  public static final String QUERY_URL =
      "http://rank-server.example:7070/MyServer/querypay";
  /**
   * Set by PayQueryCallback on both success and failure. onViewCreated reads it to choose between
   * the spinner and the message.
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
    // A view built after the reply skips the spinner and shows the stored text.
    if (!loaded) {
      progressBar.show();
    } else {
     
        emptyText.setVisibility(View.VISIBLE);
      emptyText.setText(statusMessage);
    }
    listView.setAdapter(adapter);
  }

  /**
   * Called from onCreate, after the fragment is attached, so getActivity is available.
   */
  private int getDeviceId() {
    return DeviceManager.getInstance(getActivity()).getDevice().getId();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new PayListAdapter();
    payList = new ArrayList<PayEntity>();
    QueryPayEntity queryPay = new QueryPayEntity();
    queryPay.setFlag(2);
    queryPay.setDeviceId(getDeviceId());
    // The query is serialized with Gson and sent as a UTF-8 JSON body. The same Gson instance then
    // decodes the reply in the callback.
    try {
      Gson gson = new Gson();
      client.post(getActivity(), QUERY_URL,
          new StringEntity(gson.toJson(queryPay), "utf-8"), "application/json",
          new PayQueryCallback(this, gson));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    System.out.println("onCreateView");
    return inflater.inflate(R.layout.list_content, null);
  }

  class PayListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return payList.size();
    }

    @Override
    public Object getItem(int position) {
      return payList.get(position);
    }

    /**
     * Rows are display-only and do not respond to clicks.
     */
    @Override
    public boolean isEnabled(int position) {
      return false;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row when one is given and inflates a new one only when none exists.
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        convertView = inflater.inflate(R.layout.query_pay_item, null);
      }
      TextView number = (TextView) convertView.findViewById(R.id.number);
      TextView money = (TextView) convertView.findViewById(R.id.money);
      TextView time = (TextView) convertView.findViewById(R.id.time);
      TextView positionText =
          (TextView) convertView.findViewById(R.id.position);
      TextView result =
          (TextView) convertView.findViewById(R.id.result);
      TextView id = (TextView) convertView.findViewById(R.id.id);
      TextView version = (TextView) convertView.findViewById(R.id.version);
      // The phone-info block in the item layout is hidden in every row here.
      convertView.findViewById(R.id.phoneinfo).setVisibility(View.GONE);
      PayEntity entity = payList.get(position);
      number.setText("号码:" + entity.getNumber());
      money.setText("金额：" + entity.getMoney());
      time.setText("兑换时间：" + entity.getTime());
      id.setText("编号:" + entity.getDeviceId());
      version.setText("版本:" + entity.getVersion());
      // Rows are numbered from 1, so position 0 shows "1".
      positionText.setText("" + (position + 1));
      result.setText("处理状态："
          + getStatusText(entity.getDeal()));
      return convertView;
    }

    // 0: pending, 1: handled, anything else is described by DealStatusHelper
    private CharSequence getStatusText(int deal) {
      CharSequence text = "待处理";
      if (deal == 1) {
        text = "已处理";
      } else if (deal != 0) {
        text = DealStatusHelper.describe(deal);
      }
      return text;
    }

  }
}
