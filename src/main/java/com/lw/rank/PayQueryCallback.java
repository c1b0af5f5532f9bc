/*
 * Receives the reply to the pay query sent by PayQueryFragment and writes the results into that
 * fragment's fields. On success it decodes the UTF-8 JSON body into PayEntity items, replaces
 * payList, sets an empty-list message when nothing came, and refreshes the adapter. A body that
 * fails to parse is handed to onFailure. Both paths set loaded, so a view built later shows the
 * stored message instead of the spinner.
 */
package com.lw.rank;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

class PayQueryCallback extends AsyncHttpResponseHandler {
  final PayQueryFragment fragment;
  final Gson gson;

  PayQueryCallback(PayQueryFragment fragment, Gson gson) {
    this.fragment = fragment;
    this.gson = gson;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    // progressBar is null until the fragment's view exists, because the request starts in
    // onCreate.
    if (fragment.progressBar != null) {
      fragment.progressBar.hide();
    }
    try {
      String json = new String(responseBody, "utf-8");
      Type itemsType =
          new PayListTypeToken(this).getType();
      List<PayEntity> plist = gson.fromJson(json, itemsType);
      // The list is replaced, not appended, so the previous result is cleared. An empty body
      // parses to null and leaves it empty.
      fragment.payList.clear();
      if (plist != null) {
        for (PayEntity p : plist) {
          fragment.payList.add(p);
        }
      }
      if (fragment.payList.size() == 0) {
        fragment.statusMessage = "莫有数据！亲要努力呀！";
        if (fragment.emptyText != null) {
          fragment.emptyText.setVisibility(View.VISIBLE);
          fragment.emptyText.setText(fragment.statusMessage);
        }
      }
      fragment.adapter.notifyDataSetChanged();
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    } catch (JsonSyntaxException e) {
      // A body that is not JSON (an error page) is a failed load.
      onFailure(statusCode, headers, responseBody, e);
    }
    fragment.loaded = true;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
      Throwable e) {
    System.out.println("fail!!");
    e.printStackTrace();
    fragment.statusMessage = "加载失败！";
    // emptyText is touched only when the view exists, which the same progressBar check detects.
    if (fragment.progressBar != null) {
      fragment.progressBar.hide();
      fragment.emptyText.setVisibility(View.VISIBLE);
      fragment.emptyText.setText(fragment.statusMessage);
    }
    fragment.loaded = true;
  }

}
