/*
 * Parses a command reply of the form "instruction,result", with both values in hex, and maps the
 * result code to text through SRBleResultCode.
 */
package com.renvoza.ble.entity;

import com.renvoza.ble.constants.SRBleResultCode;

/**
 * 指令控制后返回的数据
 */
public class SRBleControlResult {

    /**
     * 指令ID
     */
    private int instruction;

    /**
     * 操作结果
     */
    private int resultCode;

    public SRBleControlResult(String result){
        // "0A,01" gives instruction 10 and resultCode 1. Text without a comma throws
        // ArrayIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
        String []temp = result.split(",");
        instruction = Integer.parseInt(temp[0], 16);
        resultCode = Integer.parseInt(temp[1], 16);
    }

    public int getInstruction() {
        return instruction;
    }

    public void setInstruction(int instruction) {
        this.instruction = instruction;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String resultString(){
        return SRBleResultCode.stringValue(resultCode);
    }
}
