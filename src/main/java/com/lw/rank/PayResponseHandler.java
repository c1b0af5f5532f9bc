package com.lw.rank;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

class PayResponseHandler extends com.c.a.a.g {
    final RankFragment2 fragment;
    final com.b.a.k gson;

    PayResponseHandler(RankFragment2 fragment1, com.b.a.k gson1) {
        fragment = fragment1;
        gson = gson1;
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        if (fragment.progressBar != null)
            fragment.progressBar.hide();
        try {
            String result = new String(responseBody, "utf-8");
            System.out.println("json = " + result);
            Type listType = (new PayListTypeToken2(this)).getType();
            List<PayEntity> list = (List) gson.a(result, listType);
            fragment.payEntities.clear();
            PayEntity payEntity;
            // An empty body parses to null and leaves the list empty.
            if (list != null)
                for (Iterator iterator = list.iterator(); iterator.hasNext(); fragment.payEntities.add(payEntity))
                    payEntity = (PayEntity) iterator.next();

            fragment.adapter.notifyDataSetChanged();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (com.b.a.F e) {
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
