package com.welverel.chatkit.commons.models;

/**
 * The "data" of the user-info answer: relative avatar path, mobile number and account.
 */
public class UserProfile {
    private String headImgUrl;
    private String mobile;
    private String account;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccount() {
        return account;
    }
}
