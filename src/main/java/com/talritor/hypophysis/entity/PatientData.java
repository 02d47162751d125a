/*
 * Carries one user found by the friend search. FriendsData pairs it with a friendStatus, and the
 * same object is then sent back as the friend named in the friend request.
 */
package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * A user found by the friend search; sent whole as "friend" in api/patientFriend/create.
 */
public class PatientData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String account;
    private String headImgUrl;
    /**
     * Uses the same codes as Constants.USER_TYPE, where 3 is the patient type.
     */
    private int userType;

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

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
