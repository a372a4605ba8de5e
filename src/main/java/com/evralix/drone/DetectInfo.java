/*
 * Detection result that holds type and level as plain ints with getters and setters. No value is
 * validated, so codes other than 1 or 3 pass through unchanged.
 */
package com.evralix.drone;

/**
 * 识别结果：type 1 为缺陷，level 3 为紧急
 */
public class DetectInfo {
    private int type;
    private int level;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
