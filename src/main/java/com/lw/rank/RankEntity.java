/*
 * Gson fills the three strings by field name; money and time stay as the answered text, unparsed,
 * and PayEntity inherits them.
 */
package com.lw.rank;

/**
 * One number of the ranking: the money exchanged to it in all and the time of its last exchange.
 */
public class RankEntity {
  private String number;
  private String money;
  private String time;

  public String getNumber() {
    return number;
  }

  public String getMoney() {
    return money;
  }

  public String getTime() {
    return time;
  }
}
