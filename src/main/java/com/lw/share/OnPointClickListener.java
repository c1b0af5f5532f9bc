/*
 * Called from the recommendation list when the user confirms withdrawing a row's points.
 */
package com.lw.share;

public interface OnPointClickListener {
    public void onPointClick(int point, int userId);
}
