package com.welverel.chatkit.commons.models;

/**
 * Marks a message that may carry content other than text. Image messages return a non-null url.
 */
public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}
