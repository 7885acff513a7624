package com.meltanor.zddjq.event;

/**
 * The WeChat pay result code as text ("0" = paid).
 */
public class PayMessageEvent {
    private final String message;

    public PayMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
