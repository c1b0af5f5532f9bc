/*
 * Handles the points-earned callback. Each earned order is stored in RecordDatabase and copied
 * into an OrderInfo tagged with this device's id and the current points total, and the whole batch
 * is sent through DeviceManager. A notification shows the first order's message, and notifyRefresh
 * asks the registered ConnectivityNotifier listener to reload. onViewPoints opens the app's
 * launcher activity from the receiver's context.
 */
package com.lw.receiver;

import android.content.Context;
import android.content.Intent;

import com.lw.communication.Device;
import com.lw.communication.DeviceManager;
import com.lw.communication.OrderInfo;
import com.lw.database.RecordDatabase;
import com.lw.help.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.offers.PointsReceiver;

public class EarnPointsReceiver extends PointsReceiver {

    @Override
    protected void onEarnPoints(Context context, EarnPointsOrderList result) {
        int size = result.size();
        RecordDatabase recordDatabase = RecordDatabase.getInstance(context);
        List<OrderInfo> ordersList = new ArrayList<OrderInfo>();
        DeviceManager deviceManager = DeviceManager.getInstance(context);
        Device device = deviceManager.getDevice();
        for (int i = 0; i < size; i++) {
            EarnPointsOrderInfo earnPointsOrderInfo = result.get(i);
            // The id returned by the database insert becomes the OrderInfo id, so each uploaded
            // order carries its local record's id.
            long id = recordDatabase.insertPointsRecord(earnPointsOrderInfo);
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setId(id);
            orderInfo.setMessage(earnPointsOrderInfo.getMessage());
            orderInfo.setPoint(earnPointsOrderInfo.getPoints());
            orderInfo.setStatus(earnPointsOrderInfo.getStatus());
            orderInfo.setTime(earnPointsOrderInfo.getSettlingTime());
            orderInfo.setDeviceId(device.getId());
            PointsManager pointsManager=PointsManager.getInstance(context);
            // The total is queried inside the loop, so each order records the balance at that
            // moment; an empty batch queries nothing.
            int totalPoints = pointsManager.queryPoints();
            orderInfo.setTotalPoint(totalPoints);
            ordersList.add(orderInfo);
        }
        // Called even for an empty batch; only the notification is skipped in that case.
        deviceManager.sendOrderInfo(ordersList);
        if (ordersList.size() > 0) {
            NotificationHelper.init(context);
            NotificationHelper.notifyWarning(ordersList.get(0).getMessage());
        }
        ConnectivityNotifier.getInstance().notifyRefresh();
    }

    @Override
    protected void onViewPoints(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context,"com.valnonix.app.MainActivity");
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try{
        context.startActivity(intent);}catch (Exception e){
            e.printStackTrace();
        }

    }
}
