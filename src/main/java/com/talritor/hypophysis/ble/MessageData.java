package com.talritor.hypophysis.ble;

import java.io.Serializable;

/**
 * One reply from the pump, posted on the "event_ble" tag: backCode is the reply command (e.g.
 * "80F7") and content its hex payload.
 */
public class MessageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String backCode;
    private String content;

    public MessageData() {
    }

    public MessageData(String backCode, String content) {
        this.backCode = backCode;
        this.content = content;
    }

    public String getBackCode() {
        return backCode;
    }

    public void setBackCode(String backCode) {
        this.backCode = backCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
