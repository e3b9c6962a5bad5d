package com.fentalix.sirui.ui.event;

/**
 * Posted after a message delete request returns; resultCode 0 means deleted.
 */
public class MessageDeleteEvent {
    private int resultCode;
    private String msg;

    public MessageDeleteEvent(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public int getResultCode() {
        return resultCode;
    }
}
