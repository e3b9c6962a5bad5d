/*
 * Outcome of one serial job: workid ties it to a job through isMyResult, and resultCode 0 means
 * success.
 */
package com.brivino.sirui.util.serial;

public class WorkResult {

    private int workid = 0;
    private int resultCode = 0;
    private String resultMessage = null;

    public WorkResult(int workid, int resultCode, String resultMessage) {
        this.workid = workid;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public boolean isSucc() {
        // Any code other than 0 counts as failure, not only the 1 that build uses.
        return resultCode == 0;
    }

    public int getWorkid() {
        return workid;
    }

    public void setWorkid(int workid) {
        this.workid = workid;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public static WorkResult build(int workid, boolean succ) {
        // build(5, false) gives workid 5, code 1 and no message; build(5, true) gives code 0.
        return new WorkResult(workid, succ ? 0 : 1, null);
    }
}
