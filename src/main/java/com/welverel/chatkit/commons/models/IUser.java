package com.welverel.chatkit.commons.models;

/**
 * What the lists need from a chat user: id, display name and avatar url.
 */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
