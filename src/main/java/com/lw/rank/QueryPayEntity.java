/*
 * Gson writes both fields under their names as the querypay body; flag picks which exchanges come
 * back.
 */
package com.lw.rank;

/**
 * Body of the querypay request: flag 2 asks for the exchanges of deviceId, flag 1 for today's
 * exchanges of every device.
 */
public class QueryPayEntity {
  private int flag;
  private int deviceId;

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
  }
}
