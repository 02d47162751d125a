/*
 * Carries the editable profile of the logged-in user. Unlike RegisterData, it has no uuid or
 * token, so it cannot replace the stored login data.
 */
package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Profile of the logged-in user from api/user/detail; gender 1 is male, 0 female; birthday is
 * "yyyy-M-d" text.
 */
public class UserDetailData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String account;
    private String headImgUrl;
    /**
     * Month and day have no leading zero, so text order differs from date order: "-10-1" sorts
     * before "-9-1". Compare parsed dates, not the strings.
     */
    private String birthday;
    /**
     * An unset field stays 0, which reads as female.
     */
    private int gender;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
