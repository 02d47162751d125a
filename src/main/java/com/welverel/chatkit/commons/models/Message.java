package com.welverel.chatkit.commons.models;

import java.util.Date;

/**
 * A chat message on the client. id is the local id (DBManager.generateMsgId), remoteId the IM
 * server's id once known, to the receiver's IM user id. At most one of image, file, video and
 * voice is normally set; without them it is a text message. status: 0 sending, 1 sent (the
 * default, also for messages read back from the database), 2 failed.
 */
public class Message implements IMessage, MessageContentType.Image, MessageContentType {

    private String id;
    private String remoteId;
    private String text;
    private Date createdAt;
    private User user;
    private String to;
    private Image image;
    private File file;
    private Video video;
    private Voice voice;
    private int status = 1;
    /**
     * Set while a file download for this bubble runs; not stored.
     */
    public transient boolean isDownloading;

    public Message() {
    }

    public Message(String id, User user, String text) {
        this(id, user, text, new Date());
    }

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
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

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The image's url, or null for any other kind of message.
     */
    @Override
    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * url: web url or "bucket/objectKey" once uploaded ("" before); path: local file, may be empty.
     */
    public static class Image {
        private String url;
        private String path;

        public Image(String url) {
            this(url, null);
        }

        public Image(String url, String path) {
            this.url = url;
            this.path = path;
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
    }

    /**
     * A document. The name defaults to the last segment of the path, or of the url (without its
     * query) when there is no path; the size is the local file's length, 0 without one.
     */
    public static class File {
        private String url;
        private String path;
        private String name;
        private long size;

        public File(String url, String path) {
            this.url = url;
            this.path = path;
            String source = path != null && !path.isEmpty() ? path
                    : (url == null ? "" : url.split("\\?")[0]);
            name = source.substring(source.lastIndexOf('/') + 1);
            if (path != null && !path.isEmpty()) {
                size = new java.io.File(path).length();
            }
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }
    }

    public static class Video {
        private String url;
        private String path;

        public Video(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * duration in seconds.
     */
    public static class Voice {
        private String url;
        private int duration;

        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
