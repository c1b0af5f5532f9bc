/*
 * Handles the button on a recommendation row and is bound to one entity. Below one point it only
 * shows a toast. Otherwise it opens a confirmation dialog whose positive button runs
 * ConfirmClickListener and whose negative button just closes it.
 */
package com.lw.share;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class GetPointsClickListener implements View.OnClickListener {
    final RecommandAdapter adapter;
    final RecommandDeviceEntity entity;

    GetPointsClickListener(RecommandAdapter recommandAdapter, RecommandDeviceEntity item) {
        adapter = recommandAdapter;
        entity = item;
    }

    @Override
    public void onClick(View v) {

        if (entity.getPoint() < 1) {
            Toast.makeText(adapter.context, "至少需要1金币才能提取", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(adapter.context).setMessage(
                    "请确认是否提取" + entity.getPoint() + "金币")
                    .setPositiveButton("确定", new ConfirmClickListener(this))
                    .setNegativeButton("取消", null).show();

        }
    }
}
