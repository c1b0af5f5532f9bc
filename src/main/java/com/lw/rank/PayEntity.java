/*
 * Gson fills these fields and the inherited number, money and time from querypay's JSON by name.
 * There are no setters, and a missing deal reads as 0, pending.
 */
package com.lw.rank;

/**
 * One exchange as querypay answers it. deal: 0 pending, 1 handled, other codes see
 * DealStatusHelper. kind and city are set for some phone exchanges only.
 */
public class PayEntity extends RankEntity {
  private int deviceId;
  private String version;
  private int deal;
  private int type;
  private String kind;
  private String city;

  public int getDeviceId() {
    return deviceId;
  }

  public String getVersion() {
    return version;
  }

  public int getDeal() {
    return deal;
  }

  public int getType() {
    return type;
  }

  public String getKind() {
    return kind;
  }

  public String getCity() {
    return city;
  }
}
