/*
 * Builds module info from comma-separated text "authCode,moduleName,softVersion,hardVersion"
 * through infoFromString, or directly through the constructor.
 */
package com.renvoza.ble.entity;

/**
 * 蓝牙设备信息
 */
public class SRBleInfo {

    /**
     * 认证
     */
    private int authCode;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 软件版本
     */
    private String softVersion;

    /**
     * 硬件版本
     */
    private String hardVersion;

    /**
     * info字符串转蓝牙信息对象
     * @param info
     * @return
     */
    public static SRBleInfo infoFromString(String info){
        // Fewer than four parts returns null, and extra parts are ignored. The auth code is parsed
        // as decimal, not hex, so "12,M,S,H" gives 12, and non-numeric text throws
        // NumberFormatException.
        String []temp = info.split(",");
        if(temp.length < 4){
            return null;
        }
        return new SRBleInfo(Integer.parseInt(temp[0]),temp[1],temp[2],temp[3]);
    }

    public SRBleInfo(int authCode, String moduleName, String softVersion, String hardVersion) {
        this.authCode = authCode;
        this.moduleName = moduleName;
        this.softVersion = softVersion;
        this.hardVersion = hardVersion;
    }

    public int getAuthCode() {
        return authCode;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }
}
