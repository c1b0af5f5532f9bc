/*
 * Gson fills the fields by name, so recommand_id keeps its underscore as the JSON key; point is
 * what the referrer earned from this device.
 */
package com.lw.share;

/**
 * A referred device as the backend lists it, with the points it has earned for its referrer.
 */
public class RecommandDeviceEntity {
    private int recommand_id;
    private String device;
    private int point;

    public int getRecommand_id() {
        return recommand_id;
    }

    public String getDevice() {
        return device;
    }

    public int getPoint() {
        return point;
    }
}
