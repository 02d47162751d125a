package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * The logged-in user, returned by login, register and the password calls and kept under the
 * "user_data" preference (Java-serialized). token goes to "user_token", uuid to "user_id".
 */
public class RegisterData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String account;
    private String mobile;
    private String headImgUrl;
    private String token;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
