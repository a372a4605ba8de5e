/*
 * Record for one battery, with private fields, a setter for every field and getters only for id
 * and power. It is filled field by field, and only id and power can be read back through this
 * class.
 */
package com.evralix.drone;

import java.util.List;

/**
 * 电池信息
 */
public class BatteryInfoZ4C {
    /** 0 为 1 号电池 */
    private byte id;
    /**
     * Fields use signed Java types: a byte status or power above 127 and a short above 32767 read
     * back negative.
     */
    private byte status;
    private short totalVoltage;
    private int currentElectricity;
    private short temp;
    private byte power;
    private short battery_capacity_left;
    /**
     * setBatteryCellList stores the caller's list reference as given, so later changes to that
     * list show through here. A null list is stored as null.
     */
    private List<Integer> batteryCellList;
    private int minBattery;
    private short battery_max_dropout_voltage;
    private byte battery_lock_status;
    private short battery_capacity_set;
    private short inflationNumber;
    private short verifyStatus;
    private byte errorNum;
    /** 秒 */
    private long lastUpdateTime;

    public byte getId() {
        return id;
    }

    /**
     * Accepts any byte without a range check.
     */
    public void setId(byte id) {
        this.id = id;
    }

    /**
     * Returned as a signed byte; mask with 0xff if percentages or codes above 127 can occur.
     */
    public byte getPower() {
        return power;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * Setters store raw protocol values with no scaling or unit conversion, so callers must apply
     * any scale themselves.
     */
    public void setTotalVoltage(short totalVoltage) {
        this.totalVoltage = totalVoltage;
    }

    public void setCurrentElectricity(int currentElectricity) {
        this.currentElectricity = currentElectricity;
    }

    public void setTemp(short temp) {
        this.temp = temp;
    }

    public void setBattery_capacity_left(short battery_capacity_left) {
        this.battery_capacity_left = battery_capacity_left;
    }

    public void setBatteryCellList(List<Integer> batteryCellList) {
        this.batteryCellList = batteryCellList;
    }

    public void setMinBattery(int minBattery) {
        this.minBattery = minBattery;
    }

    public void setBattery_max_dropout_voltage(short battery_max_dropout_voltage) {
        this.battery_max_dropout_voltage = battery_max_dropout_voltage;
    }

    public void setBattery_lock_status(byte battery_lock_status) {
        this.battery_lock_status = battery_lock_status;
    }

    public void setBattery_capacity_set(short battery_capacity_set) {
        this.battery_capacity_set = battery_capacity_set;
    }

    public void setInflationNumber(short inflationNumber) {
        this.inflationNumber = inflationNumber;
    }

    public void setVerifyStatus(short verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setErrorNum(byte errorNum) {
        this.errorNum = errorNum;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
