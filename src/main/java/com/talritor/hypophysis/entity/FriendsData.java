package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

import java.util.List;

/**
 * Result of the friend search (api/user/findFriend/{param}/{userUuid}): the matching users.
 */
public class FriendsData extends BaseData {
    private static final long serialVersionUID = 1L;

    private List<PatientData> list;

    public List<PatientData> getList() {
        return list;
    }

    public void setList(List<PatientData> list) {
        this.list = list;
    }
}
