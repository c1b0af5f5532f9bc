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
            for (Iterator iterator = list.iterator(); iterator.hasNext(); fragment.payEntities.add(payEntity))
                payEntity = (PayEntity) iterator.next();

            fragment.adapter.notifyDataSetChanged();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable error) {
        System.out.println("fail!!");
        error.printStackTrace();
        if (fragment.progressBar != null) {
            fragment.progressBar.hide();
            fragment.errorText.setVisibility(View.VISIBLE);
            fragment.errorMessage = "加载失败！";
            fragment.errorText.setText(fragment.errorMessage);
        }
    }
}
