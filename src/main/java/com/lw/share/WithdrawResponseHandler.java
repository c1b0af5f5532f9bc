/*
 * Handles the withdraw reply for one confirmed row and keeps the points and row id from the
 * request. A parsed result of 1 awards the points locally through PointsManager and records an
 * order with the activity's starting balance. Any other result, a parse error or a failed request
 * shows a failure toast. Every path closes the progress dialog and reloads the list.
 */
package com.lw.share;

import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lw.help.AppUtils;

import net.youmi.android.offers.PointsManager;

import org.apache.http.Header;

class WithdrawResponseHandler extends AsyncHttpResponseHandler {
    final RecommandActivity activity;
    final int points;
    final int deviceId;

    WithdrawResponseHandler(RecommandActivity activity, int points, int deviceId) {
        this.activity = activity;
        this.points = points;
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        System.out.println("sucesss");
        try {
            // An empty body parses to null; the NullPointerException that follows lands in the
            // generic catch, which shows no toast.
            ResultEntity re = activity.gson.fromJson(new String(response,"utf-8"), ResultEntity.class);
            System.out.println("re.getResult() = " + re.getResult());
            if (re.getResult() == 1) {
                PointsManager pointsManager = PointsManager.getInstance(activity);
                pointsManager.awardPoints(points);
                Toast.makeText(activity, "提取成功\t", Toast.LENGTH_SHORT).show();
                // The record gets both the starting balance from the intent and the amount just
                // awarded.
                AppUtils.recordMessageOrder(activity, 6, activity.point, points,
                        "通过提取推荐ID为" + deviceId + "的推荐奖励获取" + points+ "金币");

            } else {
                Toast.makeText(activity, "提取失败\t", Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException fe) {
            fe.printStackTrace();
            Toast.makeText(activity, "提取失败\t", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
        activity.loadRecommands();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        Toast.makeText(activity, "提取失败\t", Toast.LENGTH_SHORT).show();
        activity.progressDialog.dismiss();
        activity.loadRecommands();
        System.out.println("onFailure");
    }
}
