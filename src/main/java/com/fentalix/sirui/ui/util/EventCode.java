package com.fentalix.sirui.ui.util;

/**
 * EventBus event carrying the verification code that the server sent back.
 */
public class EventCode {
    private String code;

    public EventCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
