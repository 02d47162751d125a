package com.welverel.chatkit.commons.models;

import java.util.Date;

/**
 * A message as the IM server sends and stores it (JSON through Gson). id is the server's id,
 * remoteId the client's local id; from and to are IM user ids. sentAt travels as ISO 8601.
 */
public class RemoteMessage {

    public enum MessageType {
        TEXT, IMAGE, WORD, PDF, EXCEL, UNKNOWN
    }

    private String id;
    private String remoteId;
    private int from;
    private int to;
    private MessageType type;
    private String message;
    private String mediaUrl;
    private Date sentAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Date getSentAt() {
        return sentAt;
    }

    public void setSentAt(Date sentAt) {
        this.sentAt = sentAt;
    }
}
