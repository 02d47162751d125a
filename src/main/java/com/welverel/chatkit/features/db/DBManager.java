/*
 * Persists chat messages through LitePal, converting between the UI Message model and the stored
 * Message entity. Most public operations post their query to one background HandlerThread and
 * deliver the callback through a main-thread handler. For that reason init must run, on the main
 * thread, before any of them; both handlers are null until then. findLastMsg, getLastRemoteId,
 * updateMsgPath and getUnreadCount run on the caller's thread instead. Conversation queries match
 * rows in both directions between two ids, usually the current user from UserManager and a peer.
 */
package com.welverel.chatkit.features.db;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.remote.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class DBManager {

    /**
     * Values stored in the status column. insertMessages always writes MSG_STATUS_SUCCESS.
     */
    public static int MSG_STATUS_SENDING = 0;
    public static int MSG_STATUS_SUCCESS = 1;
    public static int MSG_STATUS_FAILED = 2;
    /**
     * Stored value for a set hasRead flag. Flags are kept as 1 or 0, not booleans.
     */
    public static int TRUE = 1;

    /**
     * A no-argument Handler binds to the looper of the thread that calls init. Callbacks only
     * reach the UI thread if init is called there.
     */
    private Handler mainHandler;

    /**
     * Backed by a single thread, so posted tasks run one at a time in posting order. An insert
     * followed by an update for the same msgId therefore applies in that order.
     */
    private Handler workHandler;

    private static DBManager INSTANCE = new DBManager();

    private DBManager() {
    }

    public void init() {
        mainHandler = new Handler();
        HandlerThread handlerThread = new HandlerThread("workHandler");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public static DBManager Instance() {
        return INSTANCE;
    }

    public static String generateMsgId() {
        // A random UUID without hyphens, which is 32 hex characters. This is the local msgId used
        // by every update and delete.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void insertMessages(List<Message> messages, DBCallback<List<Message>> callback) {
        Instance().getWorkHandler().post(() -> {
            List<com.welverel.chatkit.features.db.model.Message> entityList = new ArrayList<>();

            // Each message is treated as received by the current user. It gets a fresh local id
            // before the duplicate check.
            for (Iterator<Message> iterator = messages.iterator(); iterator.hasNext();) {
                Message message = iterator.next();
                String toId = String.valueOf(UserManager.Instance().getUser().getId());
                String fromId = message.getUser().getId();
                message.setId(generateMsgId());
                // Messages whose remoteId is already stored are removed from the caller's list, so
                // the callback receives that same, now-shortened list. The check only sees saved
                // rows, so two messages sharing a remoteId within one batch are both kept.
                if (existRemoteId(message.getRemoteId())) {
                    iterator.remove();
                    continue;
                }
                // Stored as received (isSend false), delivered and unread.
                entityList.add(generateMsg(message, fromId, toId, false, MSG_STATUS_SUCCESS, false));
            }

            LitePal.saveAll(entityList);

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(messages));
            }
        });
    }

    private static boolean existRemoteId(String remoteId) {
        return LitePal.where("remoteId = ?", remoteId).count(com.welverel.chatkit.features.db.model.Message.class) != 0;
    }

    public static void insertMsg(Message message, String fromId, String toId, boolean isSend, int status, boolean read, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            // Written with a single save. The callback always receives null.
            insertOneMsg(message, fromId, toId, isSend, status, read);

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    private static void insertOneMsg(Message message, String fromId, String toId, boolean isSend, int status, boolean read) {
        com.welverel.chatkit.features.db.model.Message entity = generateMsg(message, fromId, toId, isSend, status, read);
        entity.save();
    }

    private static com.welverel.chatkit.features.db.model.Message generateMsg(Message message, String fromId, String toId, boolean isSend, int status, boolean read) {
        com.welverel.chatkit.features.db.model.Message entity = new com.welverel.chatkit.features.db.model.Message();
        entity.setContent(message.getText());
        String remoteId = message.getRemoteId();
        // A non-null remoteId must be numeric, or parseInt throws. createdAt must also be set,
        // because its time is read.
        entity.setRemoteId(remoteId == null ? null : Integer.parseInt(remoteId));
        entity.setTime(message.getCreatedAt().getTime());
        // stored types: 2 image, 3 file, 4 video
        Message.Image image = message.getImage();
        // When several attachments are set, the later check wins, so video overrides file and file
        // overrides image. Text and voice messages leave the type unset.
        if (image != null) {
            entity.setType(2);
            entity.setUrl(image.getUrl());
            entity.setPath(image.getPath());
        }
        Message.File file = message.getFile();
        if (file != null) {
            entity.setType(3);
            entity.setUrl(file.getUrl());
            entity.setPath(file.getPath());
        }
        Message.Video video = message.getVideo();
        if (video != null) {
            entity.setType(4);
            entity.setUrl(video.getUrl());
            entity.setPath(video.getPath());
        }
        entity.setIsSend(isSend ? 1 : 0);
        entity.setFromId(fromId);
        entity.setToId(toId);
        entity.setStatus(status);
        entity.setHasRead(read ? 1 : 0);
        entity.setMsgId(message.getId());
        return entity;
    }

    public static Message findLastMsg(User user) {

        String fId = user.getId();
        String tId = String.valueOf(UserManager.Instance().getUser().getId());
        // Picks the newest message by remoteId in either direction, and runs synchronously.
        com.welverel.chatkit.features.db.model.Message message = LitePal.where("(fromId = ? and toId = ?) or (toId = ? and fromId = ?)", fId, tId, fId, tId).order("remoteId desc").limit(1).findFirst(com.welverel.chatkit.features.db.model.Message.class);

        if (message == null) {
            return null;
        }

        Message msg = dbMsg2Message(message);

        // The preview text is replaced by a bracketed label for each attachment kind. Voice is
        // checked last, so it wins.
        String textMsg = msg.getText();
        if (msg.getFile() != null) {
            textMsg = "[文件]";
        }
        if (msg.getImage() != null) {
            textMsg = "[图片]";
        }
        if (msg.getVideo() != null) {
            textMsg = "[视频]";
        }
        if (msg.getVoice() != null) {
            textMsg = "[语音]";
        }

        // A row sent by the peer is attributed to the passed user; otherwise the current user is
        // rebuilt from the RemoteUser fields.
        if (message.getFromId().equals(fId)) {
            msg.setUser(user);
        } else {
            RemoteUser currentUser = UserManager.Instance().getUser();
            msg.setUser(new User("" + currentUser.getId(), currentUser.getRealname(), currentUser.getAvatar(), true, currentUser.getUsername()));
        }
        msg.setText(textMsg);

        return msg;
    }

    public static void findMessages(String toId, User fromUser, int offset, DBCallback<List<Message>> callback) {
        Instance().getWorkHandler().post(() -> {
            String fromId = fromUser.getId();
            // Pages of 20, newest first by local row id. For example, offset 0 gives the newest 20
            // and offset 20 the next 20.
            List<com.welverel.chatkit.features.db.model.Message> messages = LitePal.where("(fromId = ? and toId = ?) or (toId = ? and fromId = ?)", fromId, toId, fromId, toId).order("id desc").offset(offset).limit(20).find(com.welverel.chatkit.features.db.model.Message.class);

            List<Message> list = new ArrayList<>();
            for (com.welverel.chatkit.features.db.model.Message message : messages) {

                Message msg = dbMsg2Message(message);
                if (message.getFromId().equals(fromId)) {
                    msg.setUser(fromUser);
                } else {
                    RemoteUser currentUser = UserManager.Instance().getUser();
                    msg.setUser(new User("" + currentUser.getId(), currentUser.getRealname(), currentUser.getAvatar(), true, currentUser.getUsername()));
                }
                list.add(msg);
            }

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(list));
            }
        });
    }

    public static Integer getLastRemoteId() {
        String uid = String.valueOf(UserManager.Instance().getUser().getId());
        com.welverel.chatkit.features.db.model.Message message = LitePal.where("fromId = ? or toId = ?", uid, uid).select("remoteId").order("remoteId desc").limit(1).findFirst(com.welverel.chatkit.features.db.model.Message.class);
        // Returns null when the current user has no stored messages.
        return message != null ? message.getRemoteId() : null;
    }

    public static void updateMsgStatus(String msgId, int status, String remoteId, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            ContentValues values = new ContentValues();
            values.put("status", status);
            // A null remoteId leaves the stored one untouched, so marking a send as failed keeps
            // any earlier remote id.
            if (remoteId != null) {
                values.put("remoteId", remoteId);
            }
            LitePal.updateAll(com.welverel.chatkit.features.db.model.Message.class, values, "msgId = ?", msgId);

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    /**
     * Runs on the caller's thread and has no callback.
     */
    public static void updateMsgPath(String msgId, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        LitePal.updateAll(com.welverel.chatkit.features.db.model.Message.class, values, "msgId = ?", msgId);
    }

    public static void updateReadFlag(String msgId, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            ContentValues values = new ContentValues();
            values.put("hasRead", TRUE);
            LitePal.updateAll(com.welverel.chatkit.features.db.model.Message.class, values, "msgId = ?", msgId);

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    public static void updateAllReadFlag(String toId, String fromId, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            ContentValues values = new ContentValues();
            values.put("hasRead", TRUE);
            // Only rows still unread in either direction between the two ids are touched.
            LitePal.updateAll(com.welverel.chatkit.features.db.model.Message.class, values, "hasRead = 0 and ((fromId = ? and toId = ?) or (toId = ? and fromId = ?))", toId, fromId, toId, fromId);

            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    public static int getUnreadCount(String fromId) {
        String toId = String.valueOf(UserManager.Instance().getUser().getId());
        // Synchronous. Counts unread rows in either direction between the current user and fromId.
        return LitePal.where("hasRead = 0 and ((fromId = ? and toId = ?) or (toId = ? and fromId = ?))", toId, fromId, toId, fromId).count(com.welverel.chatkit.features.db.model.Message.class);
    }

    public static void getAllUnreadCount(DBCallback<Integer> callback) {
        Instance().getWorkHandler().post(() -> {
            String toId = String.valueOf(UserManager.Instance().getUser().getId());
            // Counts unread rows addressed to the current user from any sender.
            int count = LitePal.where("hasRead = 0 and toId = ? ", toId).count(com.welverel.chatkit.features.db.model.Message.class);
            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(count));
            }
        });
    }

    public static void deleteMessage(String msgId, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            LitePal.deleteAll(com.welverel.chatkit.features.db.model.Message.class, "msgId = ?", msgId);
            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    public static void deleteAllMessage(String fromId, DBCallback callback) {
        Instance().getWorkHandler().post(() -> {
            String uid = String.valueOf(UserManager.Instance().getUser().getId());
            // Removes the whole conversation, in both directions, between the current user and
            // fromId.
            LitePal.deleteAll(com.welverel.chatkit.features.db.model.Message.class, "(fromId = ? and toId = ?) or (toId = ? and fromId = ?)", uid, fromId, uid, fromId);
            if (callback != null) {
                Instance().getMainHandler().post(() -> callback.callback(null));
            }
        });
    }

    private static Message dbMsg2Message(com.welverel.chatkit.features.db.model.Message dbMessage) {
        Message msg = new Message();
        msg.setCreatedAt(new Date(dbMessage.getTime()));
        // Types other than 2, 3 and 4 get no attachment. The sender is left unset for callers to
        // fill in.
        switch (dbMessage.getType()) {
            case 2:
                msg.setText(dbMessage.getUrl());
                msg.setImage(new Message.Image(dbMessage.getUrl(), dbMessage.getPath()));
                break;
            case 3:
                msg.setText(dbMessage.getUrl());
                msg.setFile(new Message.File(dbMessage.getUrl(), dbMessage.getPath()));
                if (TextUtils.isEmpty(dbMessage.getPath())) {
                    // When no local path is stored, the file name comes from the stored content.
                    msg.getFile().setName(dbMessage.getContent());
                }
                break;
            case 4:
                msg.setText(dbMessage.getUrl());
                msg.setVideo(new Message.Video(dbMessage.getUrl(), dbMessage.getPath()));
                break;

        }
        // Runs for every type, so the text always ends up as the stored content, replacing the URL
        // set in the switch.
        msg.setText(dbMessage.getContent());
        msg.setId(dbMessage.getMsgId());
        msg.setTo(dbMessage.getToId());
        msg.setStatus(dbMessage.getStatus());
        Integer remoteId = dbMessage.getRemoteId();
        msg.setRemoteId(remoteId == null ? null : remoteId.toString());
        return msg;
    }

    /**
     * Called on the main handler with the query result, or null for writes.
     */
    public interface DBCallback<T> {
        void callback(T data);
    }

    public Handler getMainHandler() {
        // Null until init has run.
        return mainHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }
}
