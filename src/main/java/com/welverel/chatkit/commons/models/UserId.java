package com.welverel.chatkit.commons.models;

/**
 * Body of the add-friend request: {"userId": 12}.
 */
public class UserId {
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
