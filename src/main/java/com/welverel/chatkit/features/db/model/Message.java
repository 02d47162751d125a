/*
 * Describes one stored chat message as a LitePal entity: because the class extends LitePalSupport,
 * LitePal keeps one table row per object and maps its private fields to columns. The class holds
 * only plain getters and setters. Ids, direction, delivery status and read flag are kept as simple
 * values, and the meaning of each code is set by the code that writes them.
 */
package com.welverel.chatkit.features.db.model;

import org.litepal.LitePalSupport;

/**
 * A stored chat message (one row per message, written by DBManager). type: 0 text, 2 image,
 * 3 file, 4 video; isSend and hasRead are 0/1; status is DBManager.MSG_STATUS_*; time is epoch
 * millis; remoteId the IM server's id, null until the server has answered.
 */
public class Message extends LitePalSupport {

    private String msgId;
    /**
     * An Integer rather than an int, so a message the server has not yet answered can have no id
     * at all instead of a misleading 0.
     */
    private Integer remoteId;
    private String fromId;
    private String toId;
    private String content;
    /**
     * The type is a plain int code, not an enum, so a value outside the listed codes is still
     * stored as it is; code that reads it has to decide what to do with such a value.
     */
    private int type;
    private String url;
    private String path;
    private long time;
    /**
     * Like hasRead, isSend is a 0/1 int rather than a boolean, so any check must compare it to 1
     * or 0.
     */
    private int isSend;
    private int status;
    private int hasRead;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
