package com.lw.rank;

/**
 * One exchange as querypay answers it. deal: 0 pending, 1 handled, other codes see
 * DealStatusHelper. kind and city are set for some phone exchanges only.
 */
public class PayEntity {
  private String number;
  private String money;
  private String time;
  private int deviceId;
  private String version;
  private int deal;
  private int type;
  private String kind;
  private String city;

  public String getNumber() {
    return number;
  }

  public String getMoney() {
    return money;
  }

  public String getTime() {
    return time;
  }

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
