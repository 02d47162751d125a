/*
 * Holds one incoming friend or doctor request as the server sends it, along with the user who sent
 * it.
 */
package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * A pending friend (type 1) or doctor (type 2) request to the user; uuid is the request's id
 * for the status calls.
 */
public class NeedAddFriendsData extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * This uuid is the request's own id; the sender's id is in user.uuid.
     */
    private String uuid;
    private int type;
    /**
     * The sender's account, type and role are read from here to show the request.
     */
    private UserBean user;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The user who sent the request; userType 2 is a doctor (roleName is then shown).
     */
    public static class UserBean extends BaseData {
        private static final long serialVersionUID = 1L;

        /**
         * Identifies the sending user, unlike the outer uuid, which identifies the request.
         */
        private String uuid;
        private String account;
        private int userType;
        private String roleName;
        private String createTime;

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

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
