/*
 * Holds a bound ID and a one-byte check value parsed from "id,check" text. isIDKeyCorrect tests a
 * given ID and key against the stored check value, and needConfig reports whether the stored
 * values are missing or zero.
 */
package com.renvoza.ble.entity;

import org.apache.commons.lang3.StringUtils;

/**
 * 蓝牙绑定信息
 */
public class SRBleEncyption {

    private String idStr;
    private String keyCRC;

    public static void main(String[] args) {
        SRBleEncyption encyption = new SRBleEncyption("00f07c59,92");
        System.err.println(encyption.isIDKeyCorrect("00f07c59","001f69fa"));
    }

    public SRBleEncyption(String result){
        String []temp = result.split(",");
        // With fewer than two parts both fields stay null, which needConfig reports as true.
        if(temp.length >= 2) {
            idStr = temp[0];
            keyCRC = temp[1];
        }
    }

    /**
     * 验证id和key是否正确
     * @param idStr
     * @param keyStr
     * @return
     */
    public boolean isIDKeyCorrect(String idStr,String keyStr){
        // The parameter idStr shadows the field, so only the argument is checked here; a null
        // keyStr throws at its length call.
        if(StringUtils.isEmpty(idStr) || StringUtils.isEmpty(keyCRC)){
            return false;
        }
        if(idStr.length() % 2 != 0){
            idStr = "0"+idStr;
        }
        if(keyStr.length() % 2 != 0){
            keyStr = "0"+keyStr;
        }
        // CRC的验证
        int crcCount = 0;
        // Adds each two-digit hex pair of the ID and then of the key, modulo 256. For main's
        // "00f07c59" and "001f69fa" the sum reaches 0x47, not 0x92, so main prints false.
        for(int i = 0;i + 2 <= idStr.length();i += 2){
            crcCount = (crcCount + Integer.parseInt(idStr.substring(i,i+2), 16)) & 0xFF;
        }
        for(int i = 0;i + 2 <= keyStr.length();i += 2){
            crcCount = (crcCount + Integer.parseInt(keyStr.substring(i,i+2), 16)) & 0xFF;
        }
        crcCount = crcCount & 0xFF;
        return crcCount == Integer.parseInt(keyCRC, 16);
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getKeyCRC() {
        return keyCRC;
    }

    public boolean needConfig(){
        // The ID is parsed as a long so that eight hex digits such as "ffffffff" fit without
        // overflow.
        return idStr == null || keyCRC == null
                || Long.parseLong(idStr, 16) == 0x00
                || Integer.parseInt(keyCRC, 16)==0x00;
    }

    public void setKeyCRC(String keyCRC) {
        this.keyCRC = keyCRC;
    }
}
