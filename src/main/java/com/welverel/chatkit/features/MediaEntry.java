package com.welverel.chatkit.features;

import java.io.Serializable;

/**
 * One item shown by PreviewActivity. type: 0 image (the only one it shows). mediaUrl: web url or
 * "bucket/key"; mediaLocalPath: local file, preferred when set.
 */
public class MediaEntry implements Serializable {

    private int type;
    private String mediaUrl;
    private String mediaLocalPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }
}
