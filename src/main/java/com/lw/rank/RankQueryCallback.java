package com.lw.rank;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * Replaces RankFragment's list with the parsed reply. A success never sets an empty-state message.
 */
class RankQueryCallback extends AsyncHttpResponseHandler {
  final RankFragment fragment;

  RankQueryCallback(RankFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    // The progress bar is null when no view has been created yet.
    if (fragment.progressBar != null) {
      fragment.progressBar.hide();
    }
    try {
      String json = new String(responseBody, "utf-8");
      System.out.println("json = " + json);
      Gson gson = new Gson();
      Type itemsType =
          new RankListTypeToken(this).getType();
      List<RankEntity> plist =
          gson.fromJson(json, itemsType);
      // The list is cleared first, so a reply fully replaces the old rows.
      fragment.rankList.clear();
      // An empty body parses to null and leaves the list empty.
      if (plist != null) {
        for (RankEntity p : plist) {
          fragment.rankList.add(p);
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
    // The failure text is shown now when the view exists, else by onViewCreated.
    fragment.statusMessage = "加载失败！";
    if (fragment.progressBar != null) {
      fragment.progressBar.hide();
      fragment.emptyText.setVisibility(View.VISIBLE);
      fragment.emptyText.setText(fragment.statusMessage);
    }
    fragment.loaded = true;
  }

}
