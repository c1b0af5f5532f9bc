/*
 * Gson writes device_id and flag under these exact names; callers set both before sending.
 */
package com.lw.share;

/**
 * Body of the recommand request: flag 0 lists the devices that device_id referred, flag 1 pays out
 * the referral of device_id.
 */
public class RecommandRequest {
    private int device_id;
    private int flag;

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
