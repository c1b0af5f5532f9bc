/*
 * Receives the pay-record query reply for a RankFragment2 and writes the result straight into the
 * fragment's fields. It decodes the body as UTF-8 and parses it with Gson into PayEntity objects,
 * then replaces the fragment's list and tells the adapter to redraw. Both outcomes set the
 * fragment's loaded flag, which onViewCreated reads when the view is built after the reply.
 * Widgets are touched only when progressBar is non-null, that is, once the fragment's view exists.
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

class PayResponseHandler extends AsyncHttpResponseHandler {
    final RankFragment2 fragment;
    final Gson gson;

    PayResponseHandler(RankFragment2 fragment, Gson gson) {
        this.fragment = fragment;
        this.gson = gson;
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        if (fragment.progressBar != null)
            fragment.progressBar.hide();
        try {
            String result = new String(responseBody, "utf-8");
            System.out.println("json = " + result);
            Type listType = new PayListTypeToken2(this).getType();
            // The token's captured generic type is what lets Gson build PayEntity elements rather
            // than untyped maps.
            List<PayEntity> list = gson.fromJson(result, listType);
            // Cleared and refilled in place, because the adapter reads this same list object
            // rather than a copy.
            fragment.payEntities.clear();
            // An empty body parses to null and leaves the list empty.
            if (list != null)
                for (PayEntity payEntity : list)
                    fragment.payEntities.add(payEntity);

            fragment.adapter.notifyDataSetChanged();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            // A body that is not JSON (an error page) is a failed load.
            onFailure(statusCode, headers, responseBody, e);
        }
        fragment.loaded = true;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable error) {
        System.out.println("fail!!");
        error.printStackTrace();
        fragment.errorMessage = "加载失败！";
        if (fragment.progressBar != null) {
            fragment.progressBar.hide();
            fragment.errorText.setVisibility(View.VISIBLE);
            fragment.errorText.setText(fragment.errorMessage);
        }
        fragment.loaded = true;
    }
}
