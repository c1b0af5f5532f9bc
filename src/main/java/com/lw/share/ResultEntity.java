/*
 * Gson sets result by name; a missing field leaves 0, not paid.
 */
package com.lw.share;

/**
 * The backend's answer to a withdraw request: 1 when the points were paid out.
 */
public class ResultEntity {
    private int result;

    public int getResult() {
        return result;
    }
}
