/*
 * Serializable app version record whose private String fields are exposed through plain getters
 * and setters. Every value is kept as text, flags such as isForceUpdate and needUpgrade included,
 * so callers parse or compare the strings themselves. Each getter returns what its setter last
 * stored, and null until set.
 */
package com.norrorel.hezhisu.traffic.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String channel;
    /**
     * Stored as a String; no parsing or validation happens here.
     */
    private String isForceUpdate;
    private String address;
    /**
     * Kept as the given text, with no date parsing.
     */
    private String updatetime;
    private String updateRemark;
    /**
     * versionCode and versionNumber are separate strings with no ordering logic here, so any
     * version comparison is left to the caller.
     */
    private String versionCode;
    private String versionNumber;
    private String operator;
    private String needUpgrade;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public void setUpdateRemark(String updateRemark) {
        this.updateRemark = updateRemark;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(String needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
