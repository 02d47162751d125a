package com.welverel.chatkit.commons.models;

import java.util.Date;

/**
 * What the lists need from a message: local id, text, sender and creation time.
 */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
