/*
 * Splits a byte payload into fixed-size sections. For each section it keeps a
 * BusFileCodeUtil.Data_CRC_U16 check string and the hex string of the section after Data_Crack has
 * processed it, plus a Data_CRC_U32 string over the whole payload. The byte overload of build
 * takes bytes directly; the other overload reads raw resource R.raw.ppke after skipping 40960
 * bytes. buildByBytes fills every array, and the index getters read them.
 */
package com.renvoza.ble.entity;

import com.example.lib_ble.R;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.ByteUtil;

import java.io.InputStream;

public class UpgradeData {
    private int sectionCount;
    private int sectionSize;
    private String[] data;
    private String[] dataCheck;
    private int byteSize;
    private String totalCheck;

    private UpgradeData(InputStream inputStream, int sectionSize) throws Exception {
        inputStream.skip(40960);
        byte[] inputBytes = new byte[inputStream.available()];
        inputStream.read(inputBytes);
        buildByBytes(inputBytes, sectionSize);
    }

    private UpgradeData(byte[] inputBytes, int sectionSize) throws Exception {
        buildByBytes(inputBytes, sectionSize);
    }

    private void buildByBytes(byte[] inputBytes, int sectionSize){
        this.byteSize = inputBytes.length;
        this.sectionSize = sectionSize;
        // Rounds up: 1000 bytes in 256-byte sections gives 3 + 1 = 4 sections, and 1024 bytes
        // gives 4 + 0 = 4. A sectionSize of 0 throws ArithmeticException here.
        this.sectionCount = Math.round(byteSize / sectionSize) + (byteSize % sectionSize == 0 ? 0 : 1);
        data = new String[sectionCount];
        dataCheck = new String[sectionCount];
        totalCheck = BusFileCodeUtil.Data_CRC_U32(inputBytes);
        for (int i = 0; i < sectionCount - 1; i++) {
            buildSection(inputBytes, i);
        }
        buildLastSection(inputBytes);
    }

    public static UpgradeData build(byte[] inputBytes, int sectionSize) throws Exception{
        return new UpgradeData(inputBytes, sectionSize);
    }

    public static UpgradeData build(String file, int sectionSize) {
        try (InputStream inputStream = BaseApplication.getInstance().getResources().openRawResource(R.raw.ppke)) {
            return new UpgradeData(inputStream, sectionSize);
        } catch (Exception e) {
            return null;
        }
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    public String[] getDataCheck() {
        return dataCheck;
    }

    void buildSection(byte[] inputBytes, int sectionIndex) {
        byte[] sectionSata = new byte[sectionSize];
        for (int j = 0; j < sectionSize; j++) {
            sectionSata[j] = inputBytes[sectionIndex * sectionSize + j];
        }
        // The check is computed before Data_Crack is called on the section bytes.
        dataCheck[sectionIndex] = BusFileCodeUtil.Data_CRC_U16(sectionSata);
        BusFileCodeUtil.Data_Crack(sectionSata);
        data[sectionIndex] = ByteUtil.toHexString(sectionSata);
    }

    void buildLastSection(byte[] inputBytes) {
        int sectionIndex = sectionCount - 1;
        // Counts the bytes left for the last section. With 1000 bytes and size 256, 1000 - 1024 +
        // 256 = 232 bytes are copied from offset 768. The other 24 buffer bytes stay zero, so the
        // check and hex string cover a full sectionSize.
        int sectionLastSize = inputBytes.length - (sectionCount) * sectionSize + sectionSize;
        byte[] sectionSata = new byte[sectionSize];
        for (int j = 0; j < sectionLastSize; j++) {
            sectionSata[j] = inputBytes[sectionCount * sectionSize - sectionSize + j];
        }
        dataCheck[sectionIndex] = BusFileCodeUtil.Data_CRC_U16(sectionSata);
        BusFileCodeUtil.Data_Crack(sectionSata);
        data[sectionIndex] = ByteUtil.toHexString(sectionSata);

    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getByteSize() {
        return this.byteSize;
    }

    public String getTotalCheck() {
        return totalCheck;
    }

    /**
     * 根据索引获取编码数据
     */
    public String getData(int index) {
        // An index at or past the end returns a fixed zero string instead of throwing; a negative
        // index still throws.
        return index < data.length ? data[index] : "00000000";
    }

    /**
     * 根据索引获取校验码
     */
    public String getDataCheck(int index) {
        return index < data.length ? dataCheck[index] : "0000";
    }
}
