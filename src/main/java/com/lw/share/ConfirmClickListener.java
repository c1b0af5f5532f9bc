/*
 * Handles the positive button of the withdraw confirmation dialog. It passes the row entity's
 * points and recommand id to the adapter's OnPointClickListener, and does nothing if none is set.
 */
package com.lw.share;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final GetPointsClickListener clickListener;

    ConfirmClickListener(GetPointsClickListener getPointsClickListener) {
        clickListener = getPointsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickListener.adapter.listener != null)
            clickListener.adapter.listener.onPointClick(clickListener.entity.getPoint(), clickListener.entity.getRecommand_id());
    }
}
