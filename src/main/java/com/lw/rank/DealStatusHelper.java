/*
 * Labels deal code 2 as failed; any other code gets an unknown label with the number, e.g. 5.
 */
package com.lw.rank;

/**
 * Text of the deal codes other than 0 (pending) and 1 (handled).
 */
public class DealStatusHelper {

  public static CharSequence describe(int deal) {
    if (deal == 2) {
      return "处理失败";
    }
    return "未知状态(" + deal + ")";
  }
}
