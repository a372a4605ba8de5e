/*
 * Firmware update record with an int type and a version log string, both read and written through
 * getters and setters with no validation.
 */
package com.evralix.drone;

/**
 * 固件更新信息
 */
public class FirmwareUpdateBean {
    private int type;
    private String version_log;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion_log() {
        return version_log;
    }

    public void setVersion_log(String version_log) {
        this.version_log = version_log;
    }
}
