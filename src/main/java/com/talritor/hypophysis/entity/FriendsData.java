package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Result of the friend search (api/user/findFriend/{param}/{userUuid}): the user found and
 * friendStatus (0 none, 1 request pending, 2 already friends).
 */
public class FriendsData extends BaseData {
    private static final long serialVersionUID = 1L;

    private PatientData patient;
    private int friendStatus;

    public PatientData getPatient() {
        return patient;
    }

    public void setPatient(PatientData patient) {
        this.patient = patient;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }
}
