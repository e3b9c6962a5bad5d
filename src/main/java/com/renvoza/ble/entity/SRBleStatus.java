/*
 * Turns a comma-separated string of single-digit flags into twenty int fields, derives one summary
 * code each for the door locks, doors and side windows, and packs the state into a TLVBody of
 * tag/value pairs. Fields come from the parsing constructor or the setters. tlvBody and the
 * summary methods only read them, so they reflect the latest values.
 */
package com.renvoza.ble.entity;

import java.util.ArrayList;
import java.util.List;

public class SRBleStatus {
    /**
     * Each field holds one digit value from the parsing constructor; the setters accept any int.
     */
    private int acc;
    private int on;
    private int engine;
    private int run;
    private int doorLF;
    private int doorRF;
    private int doorLB;
    private int doorRB;
    private int trunkDoor;
    private int doorLockLF;
    private int doorLockRF;
    private int doorLockLB;
    private int doorLockRB;
    private int windowLF;
    private int windowRF;
    private int windowLB;
    private int windowRB;
    private int windowSky;
    private int lightBig;
    private int lightSmall;

    public static void main(String[] args) {
        // In this sample, group 2 "1000" sets only doorLockLF to 1, so doorLock() returns 1.
        SRBleStatus bleStatus = new SRBleStatus("111110,220000,1000,00000,0122,22,0,22,211,4650");
        bleStatus.doorLock();
    }

    /**
     * Subtracts 48, the code of '0', from the widened char, so '7' gives 7. A non-digit raises no
     * error: 'A' gives 17.
     */
    private int charString2Int(int s) {
        return Integer.parseInt(String.valueOf(s - 48));
    }

    public SRBleStatus() {
    }

    /**
     * Reads fixed positions: four characters of group 0, five of group 1, four of group 2, five of
     * group 3 and two of group 4. Extra characters or groups are ignored. Fewer groups throw
     * ArrayIndexOutOfBoundsException, and a shorter group throws StringIndexOutOfBoundsException.
     */
    public SRBleStatus(String string) {
        String[] temp = string.split(",");
        acc = charString2Int(temp[0].charAt(0));
        on = charString2Int(temp[0].charAt(1));
        engine = charString2Int(temp[0].charAt(2));
        run = charString2Int(temp[0].charAt(3));
        // Group 1 runs LF, RF, LB, RB, then trunk, so "220000" sets both front doors to 2 and the
        // rest to 0.
        doorLF = charString2Int(temp[1].charAt(0));
        doorRF = charString2Int(temp[1].charAt(1));
        doorLB = charString2Int(temp[1].charAt(2));
        doorRB = charString2Int(temp[1].charAt(3));
        trunkDoor = charString2Int(temp[1].charAt(4));
        doorLockLF = charString2Int(temp[2].charAt(0));
        doorLockRF = charString2Int(temp[2].charAt(1));
        doorLockLB = charString2Int(temp[2].charAt(2));
        doorLockRB = charString2Int(temp[2].charAt(3));
        windowLF = charString2Int(temp[3].charAt(0));
        windowRF = charString2Int(temp[3].charAt(1));
        windowLB = charString2Int(temp[3].charAt(2));
        windowRB = charString2Int(temp[3].charAt(3));
        // The fifth character of group 3 is windowSky.
        windowSky = charString2Int(temp[3].charAt(4));
        lightBig = charString2Int(temp[4].charAt(0));
        lightSmall = charString2Int(temp[4].charAt(1));
    }

    /**
     * Builds sixteen TLVs under cid vehicleID with ct 0. Tag 0x3001 always carries "1". Tag 0x3004
     * carries the raw engine field, without getEngine's acc fallback. Tag 0x3007 carries the
     * doorLock summary instead of the four separate locks. Doors and windows are sent in the order
     * LF, LB, RF, RB; acc and on are not sent.
     */
    public TLVBody tlvBody(int vehicleID) {
        TLVBody tlvBody = new TLVBody();
        tlvBody.setCid(vehicleID);
        tlvBody.setCt(0);
        List<TLV> listTLVS = new ArrayList<>();
        listTLVS.add(new TLV((short) 0x3001, String.valueOf(1)));
        listTLVS.add(new TLV((short) 0x3004, String.valueOf(engine)));
        listTLVS.add(new TLV((short) 0x300d, String.valueOf(run)));
        listTLVS.add(new TLV((short) 0x3007, String.valueOf(doorLock())));
        listTLVS.add(new TLV((short) 0x3036, String.valueOf(doorLF)));
        listTLVS.add(new TLV((short) 0x3037, String.valueOf(doorLB)));
        listTLVS.add(new TLV((short) 0x3038, String.valueOf(doorRF)));
        listTLVS.add(new TLV((short) 0x3039, String.valueOf(doorRB)));
        listTLVS.add(new TLV((short) 0x303a, String.valueOf(trunkDoor)));
        listTLVS.add(new TLV((short) 0x303b, String.valueOf(windowLF)));
        listTLVS.add(new TLV((short) 0x303c, String.valueOf(windowLB)));
        listTLVS.add(new TLV((short) 0x303d, String.valueOf(windowRF)));
        listTLVS.add(new TLV((short) 0x303e, String.valueOf(windowRB)));
        listTLVS.add(new TLV((short) 0x303f, String.valueOf(windowSky)));
        listTLVS.add(new TLV((short) 0x3040, String.valueOf(lightBig)));
        listTLVS.add(new TLV((short) 0x3041, String.valueOf(lightSmall)));
        tlvBody.setListTLVS(listTLVS);
        return tlvBody;
    }

    /**
     * 0 全部上锁
     * 1 半开
     * 2 中位
     */
    public int doorLock() {
        // Any lock at 2 wins, so LF=2 with the rest at 0 returns 2. Only four zeros give 0, and
        // any other mix, such as LF=1, gives 1.
        if (doorLockLB == 2 || doorLockLF == 2 || doorLockRB == 2 || doorLockRF == 2) {
            return 2;
        } else if (doorLockLB == 0 && doorLockLF == 0 && doorLockRB == 0 && doorLockRF == 0) {
            return 0;
        }
        return 1;
    }


    /**
     * 0 全部
     * 1 开
     * 2关
     */
    public int getDoor() {
        // Uses a different precedence from doorLock: any door at 1 returns 1, four zeros return 0,
        // and anything else returns 2. So LF=RF=2 with the rear doors at 0 gives 2. The trunk is
        // ignored.
        if (doorLB == 1 || doorLF == 1 || doorRB == 1 || doorRF == 1) {
            return 1;
        } else if (doorLB == 0 && doorLF == 0 && doorRB == 0 && doorRF == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    public int getWindow() {
        // Same precedence as doorLock; the sky window is ignored.
        if (windowLB == 2 || windowLF == 2 || windowRB == 2 || windowRF == 2) {
            return 2;
        } else if (windowLB == 0 && windowLF == 0 && windowRB == 0 && windowRF == 0) {
            return 0;
        }
        return 1;
    }

    public int getAcc() {
        return acc;
    }

    public void setAcc(int acc) {
        this.acc = acc;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public int getEngine() {
        // An engine value of 0 falls back to acc, so engine 0 with acc 1 returns 1.
        if (engine == 0) {
            return acc;
        } else {
            return engine;
        }
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getDoorLF() {
        return doorLF;
    }

    public void setDoorLF(int doorLF) {
        this.doorLF = doorLF;
    }

    public int getDoorRF() {
        return doorRF;
    }

    public void setDoorRF(int doorRF) {
        this.doorRF = doorRF;
    }

    public int getDoorLB() {
        return doorLB;
    }

    public void setDoorLB(int doorLB) {
        this.doorLB = doorLB;
    }

    public int getDoorRB() {
        return doorRB;
    }

    public void setDoorRB(int doorRB) {
        this.doorRB = doorRB;
    }

    public int getTrunkDoor() {
        return trunkDoor;
    }

    public void setTrunkDoor(int trunkDoor) {
        this.trunkDoor = trunkDoor;
    }

    public int getDoorLockLF() {
        return doorLockLF;
    }

    public void setDoorLockLF(int doorLockLF) {
        this.doorLockLF = doorLockLF;
    }

    public int getDoorLockRF() {
        return doorLockRF;
    }

    public void setDoorLockRF(int doorLockRF) {
        this.doorLockRF = doorLockRF;
    }

    public int getDoorLockLB() {
        return doorLockLB;
    }

    public void setDoorLockLB(int doorLockLB) {
        this.doorLockLB = doorLockLB;
    }

    public int getDoorLockRB() {
        return doorLockRB;
    }

    public void setDoorLockRB(int doorLockRB) {
        this.doorLockRB = doorLockRB;
    }

    public int getWindowLF() {
        return windowLF;
    }

    public void setWindowLF(int windowLF) {
        this.windowLF = windowLF;
    }

    public int getWindowRF() {
        return windowRF;
    }

    public void setWindowRF(int windowRF) {
        this.windowRF = windowRF;
    }

    public int getWindowLB() {
        return windowLB;
    }

    public void setWindowLB(int windowLB) {
        this.windowLB = windowLB;
    }

    public int getWindowRB() {
        return windowRB;
    }

    public void setWindowRB(int windowRB) {
        this.windowRB = windowRB;
    }

    public int getWindowSky() {
        return windowSky;
    }

    public void setWindowSky(int windowSky) {
        this.windowSky = windowSky;
    }

    public int getLightBig() {
        return lightBig;
    }

    public void setLightBig(int lightBig) {
        this.lightBig = lightBig;
    }

    public int getLightSmall() {
        return lightSmall;
    }

    public void setLightSmall(int lightSmall) {
        this.lightSmall = lightSmall;
    }
}
