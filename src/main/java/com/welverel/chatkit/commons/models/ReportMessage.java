package com.welverel.chatkit.commons.models;

/**
 * Body of a message report: the reported user's uuid, the reporter's uuid and the message text.
 */
public class ReportMessage {
    private String message;
    private String userUuid;
    private String loginUuid;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }
}
