/*
 * Handles the recommendation list reply for RecommandActivity. Both outcomes hide the spinner and
 * show the tip view that loadRecommands hid. Success parses the UTF-8 body into
 * RecommandDeviceEntity objects for the adapter. Any exception there, or a failed request,
 * replaces the tip text and image with an error message and picture.
 */
package com.lw.share;

import android.view.View;

import com.andrew.lw.apollo.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

class RecommandResponseHandler extends AsyncHttpResponseHandler {
    final RecommandActivity activity;

    RecommandResponseHandler(RecommandActivity recommandActivity) {
        activity=recommandActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        activity.progressBar.hide();
        activity.tipView.setVisibility(View.VISIBLE);
        try {
            String json = new String(response, "utf-8");
            Type listType = new RecommandListTypeToken(this).getType();
            List<RecommandDeviceEntity> list = activity.gson.fromJson(json, listType);
            activity.adapter.replaceEntities(list);

        } catch (Exception e) {
            // Catching Exception also covers a body that parses to null, because replaceEntities
            // throws when it iterates that.
            e.printStackTrace();
            activity.tipsText.setText("喵了个咪,有异常");
            activity.imageView.setImageResource(R.drawable.cat);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        activity.tipView.setVisibility(View.VISIBLE);
        activity.progressBar.hide();
        activity.tipsText.setText("喵了个咪,访问异常");
        activity.imageView.setImageResource(R.drawable.cat);
        error.printStackTrace();
    }
}
