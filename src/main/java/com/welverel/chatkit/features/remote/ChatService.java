/*
 * An Android bound service whose binder keeps a server-sent-event push stream open, converts each
 * received JSON batch into local messages, stores them through DBManager and passes the stored
 * result to receive listeners. Outgoing messages go into a bounded queue that a background sender
 * thread drains and posts in batches, then reports to send listeners. The service and binder share
 * clientId, which onBind reads before connect uses it in the push URL, and the binder's volatile
 * stop flag is shared by the connect thread, the sender thread and shutdown. setServerAddress and
 * UserManager's initUser must run before connect or the first send, because both URLs read the
 * host and the current user id.
 */
package com.welverel.chatkit.features.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteMessage;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.features.db.DBManager;
import com.welverel.chatkit.features.net.EventSourceHelper;
import com.welverel.chatkit.features.net.FailureType;
import com.welverel.chatkit.features.net.IMEventSourceListener;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.sse.EventSource;

public class ChatService extends Service {

    public static final String TAG = "ChatService";
    private ChatServiceBinder mBinder;
    /**
     * Set from the "clientId" extra each time onBind runs; it stays null until then, so connect
     * must come after a bind.
     */
    private String clientId;



    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");

        // The binder constructor starts the sender thread, so it exists and waits on the queue for
        // the whole life of the service, even before any client binds.
        mBinder = new ChatServiceBinder();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
        // The binder's push stream and sender thread end with the service.
        mBinder.shutdown();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns this same binder, so all clients share one stream, one outgoing queue
        // and the same listener lists.
        clientId = intent.getStringExtra("clientId");
        return mBinder;
    }

    class ChatServiceBinder extends Binder {

        /**
         * Serves both as the starting attempt count and as the seconds-per-attempt factor in
         * reconnectDelay.
         */
        public static final int DEFAULT_RECONNECT_TIME = 1;
        /**
         * Volatile so that the connect thread and the sender thread see shutdown's write; it is
         * set only by shutdown and never reset, so a stopped binder does not keep a reconnected
         * stream.
         */
        private volatile boolean stop = false;
        /** The open push stream, cancelled by shutdown(). */
        private volatile EventSource eventSource;

        private MessageSender messageSender;
        private String serverHost;

        /**
         * Callers register by adding to these public lists directly; each notification loops over
         * every entry on the thread that raises it.
         */
        public List<IMReceiveMessageListener> imReceiveMessageListener = new ArrayList<>();
        public List<IMSendMessageListener> imSendMessageListener = new ArrayList<>();
        public List<IMConnectionStatusChangeListener> imConnectionStatusChangeListener =
                new ArrayList<>();

        /**
         * Holds at most 100 pending messages; sendMessage blocks in put once it is full until the
         * sender thread drains it.
         */
        private BlockingQueue<RemoteMessage> messageQueue = new ArrayBlockingQueue<>(100);

        public ChatServiceBinder() {
            // The thread blocks in take until the first message arrives, so the server address
            // only has to be set before the first send.
            messageSender = new MessageSender();
            messageSender.start();
        }

        /**
         * Side 0 means received messages and any other value means messages sent by the current
         * user, as remoteMessage2Message decides.
         */
        private List<Message> remoteMessages2Messages(List<RemoteMessage> remoteMessages, int side) {
            List<Message> messages = new ArrayList<>();

            for (RemoteMessage remoteMessage : remoteMessages) {
                messages.add(remoteMessage2Message(remoteMessage, side));
            }

            return messages;
        }

        private void notifyConnectionStatusChange(ConnectionStatus status) {
            for (IMConnectionStatusChangeListener listener : imConnectionStatusChangeListener) {
                listener.onConnectionStatusChange(status);
            }
        }

        public void connect() {
            Log.d(TAG, "connect");

            // Each call starts a separate thread with its own attempt counter; eventSource keeps
            // only the stream opened most recently.
            new Thread(new Runnable() {

                // Reset to 1 when a stream opens and raised after each delayed retry, so
                // successive refused attempts wait 1 s, 2 s, 3 s and so on.
                private int reconnectAttempts = DEFAULT_RECONNECT_TIME;

                public void run() {
                    connectInThread();
                }

                // Reconnects by calling itself again from the close and failure callbacks, so it
                // keeps retrying until stop is set.
                private void connectInThread() {
                    notifyConnectionStatusChange(ConnectionStatus.Connecting);

                    // The URL, headers and offset are rebuilt on every attempt, so a reconnect
                    // resumes after the newest remote id stored so far.
                    eventSource = EventSourceHelper.connect(getIMEventSourceUrl(clientId),
                                              UserManager.Instance().getAuthorization(),
                                              getIMEventSourceParams(),
                                              new IMEventSourceListener() {

                                                  @Override
                                                  public void onOpen() {
                                                      reconnectAttempts = 1;

                                                      notifyConnectionStatusChange(
                                                              ConnectionStatus.Connected);
                                                  }

                                                  @Override
                                                  public void onEvent(String data) {
                                                      // Null or empty events are ignored.
                                                      if (data != null && data.length() > 0) {

                                                          try {
                                                              // The anonymous TypeToken subclass keeps the generic
                                                              // type for Gson, so the payload must be a JSON array
                                                              // of RemoteMessage objects.
                                                              Type type =
                                                                      new TypeToken<List<RemoteMessage>>() {

                                                                      }.getType();
                                                              final List<RemoteMessage> remoteMessages =
                                                                      new Gson().fromJson(data,
                                                                                          type);

                                                              // 获取到 messages 后
                                                              // 插入数据库
                                                              // 插入后回调
                                                              DBManager.insertMessages(
                                                                      remoteMessages2Messages(
                                                                              remoteMessages,
                                                                              0), messages -> {
                                                                          // Listeners get the list handed back by DBManager's
                                                                          // callback, not the converted list directly.
                                                                          for (IMReceiveMessageListener listener : imReceiveMessageListener) {
                                                                              listener.onReceiveMessage(
                                                                                      messages);
                                                                          }
                                                                      });
                                                          } catch (Exception e) {
                                                              // A payload that fails to parse or convert is logged
                                                              // and dropped, and the stream stays open.
                                                              Log.e(TAG,
                                                                    "Parse remote message error",
                                                                    e);
                                                          }
                                                      }
                                                  }

                                                  @Override
                                                  public void onClosed() {
                                                      // A normal close reconnects at once, with no delay,
                                                      // unless shutdown has run.
                                                      if (!stop) {
                                                          connectInThread();
                                                      }
                                                  }

                                                  @Override
                                                  public void onFailure(FailureType failureType) {
                                                      // Failed is reported even when the binder is
                                                      // stopping.
                                                      notifyConnectionStatusChange(
                                                              ConnectionStatus.Failed);

                                                      if (!stop) {
                                                          // Only REFUSED and UNKNOWN wait before retrying;
                                                          // other failure types reconnect at once. For
                                                          // example, the third refused attempt in a row calls
                                                          // reconnectDelay(3), sleeps 3 s and leaves the
                                                          // counter at 4.
                                                          if (failureType == FailureType.REFUSED
                                                                  || failureType
                                                                  == FailureType.UNKNOWN) {
                                                              // 等待一定时间后再重试
                                                              reconnectDelay(reconnectAttempts++);
                                                          }

                                                          connectInThread();
                                                      }
                                                  }
                                              });
                    // A shutdown() during this connect may have missed the new stream.
                    if (stop) {
                        eventSource.cancel();
                    }
                }
            }).start();
        }

        /**
         * stop is set before the stream is cancelled so the close and failure callbacks do not
         * reconnect. The interrupt wakes the sender from take; its catch logs the interrupt, and
         * the loop then exits because stop is true.
         */
        public void shutdown() {
            Log.d(TAG, "shutdown");

            stop = true;
            if (eventSource != null) {
                eventSource.cancel();
            }
            messageSender.interrupt();
        }

        public void setServerAddress(String serverAddress) {
            this.serverHost = serverAddress;
        }

        /**
         * Capacity 2 is enough because at most the offset entry is added.
         */
        private Map<String, String> getIMEventSourceParams() {
            Map<String, String> params = new HashMap<>(2);

            // 若上次连接断开后，有收到消息，则需要设置 offset
            Integer offset = DBManager.getLastRemoteId();
            // When no remote id is stored, the request carries no offset.
            if (offset != null) {
                params.put("offset", offset.toString());
            }

            return params;
        }

        private String getIMEventSourceUrl(String clientId) {
            // The client id is URL-encoded, and the user id is read on each call, so initUser must
            // have run.
            return String.format("https://%s/im/message/%s/%s/push", serverHost,
                                 URLEncoder.encode(clientId),
                                 UserManager.Instance().getUser().getId());
        }

        private String getIMSendMessageUrl() {
            return String.format("https://%s/im/message", serverHost);
        }

        /**
         * The wait is attempt × DEFAULT_RECONNECT_TIME seconds; attempt 3 gives 3 s, or 3000 ms.
         * An interrupt ends the wait early, and the retry then goes ahead.
         */
        private void reconnectDelay(int reconnectAttempt) {
            int second = reconnectAttempt * DEFAULT_RECONNECT_TIME;
            try {
                Log.i(TAG, "Waiting " + second + " seconds before reconnecting...");
                Thread.sleep(second * 1000);
            } catch (InterruptedException ie) {

            }
        }

        /**
         * Only remoteMessage is queued, and success is reported later by the sender thread. The
         * local message is used only when put is interrupted while the queue is full; in that case
         * nothing is queued and every send listener gets it as a failure.
         */
        public void sendMessage(Message message, RemoteMessage remoteMessage) {
            try {
                messageQueue.put(remoteMessage);
            } catch (InterruptedException e) {
                for (IMSendMessageListener listener : imSendMessageListener) {
                    listener.onFailureSend(Arrays.asList(message));
                }
            }
        }

        private Message remoteMessage2Message(RemoteMessage remoteMessage, int side) {
            Message message = new Message();

            // The server's id becomes the local remote id and the remote message's remoteId
            // becomes the local id; initSentMessages later matches on that remoteId.
            message.setRemoteId(remoteMessage.getId());
            message.setId(remoteMessage.getRemoteId());

            // 若为接受到的消息
            if (side == 0) {
                message.setUser(new User("" + remoteMessage.getFrom()));
                message.setTo("" + UserManager.Instance().getUser().getId());
            } else {
                message.setUser(new User("" + UserManager.Instance().getUser().getId()));
                message.setTo("" + remoteMessage.getTo());
            }

            message.setCreatedAt(remoteMessage.getSentAt());

            RemoteMessage.MessageType type = remoteMessage.getType();
            // Images keep their caption and media URL, and WORD, PDF and EXCEL become a file named
            // after the message text. Any other type gets only users, ids and time, with no text.
            if (type == RemoteMessage.MessageType.TEXT) {
                message.setText(remoteMessage.getMessage());
            } else if (type == RemoteMessage.MessageType.IMAGE) {
                message.setText(remoteMessage.getMessage());
                message.setImage(new Message.Image(remoteMessage.getMediaUrl(), ""));
            } else if (type == RemoteMessage.MessageType.WORD
                    || type == RemoteMessage.MessageType.PDF
                    || type == RemoteMessage.MessageType.EXCEL) {
                Message.File file = new Message.File(remoteMessage.getMediaUrl(), "");
                file.setName(remoteMessage.getMessage());
                message.setFile(file);
                message.setText(remoteMessage.getMessage());
            }

            return message;
        }

        class MessageSender extends Thread {
            @Override
            public void run() {
                // stop is checked only between batches. take blocks until at least one message
                // arrives, then drainTo adds whatever else is waiting without blocking, so if 4
                // more are queued one post carries 5.
                while (!stop) {
                    try {
                        final List<RemoteMessage> remoteMessages = new ArrayList<>();
                        remoteMessages.add(messageQueue.take());
                        messageQueue.drainTo(remoteMessages);

                        // The callback captures this batch's list, so its results refer to exactly
                        // the messages in this post.
                        OKHttpHelper.post(getIMSendMessageUrl(), remoteMessages.toArray(),
                                          UserManager.Instance().getAuthorization(),
                                          new SimpleCallback<List<Message>>() {
                                              @Override
                                              public void onUiSuccess(
                                                      final List<Message> messages) {
                                                  // The server's reply is matched back to the queued
                                                  // messages before listeners see it.
                                                  final List<Message> sentMessages =
                                                          initSentMessages(remoteMessages,
                                                                           messages);

                                                  for (IMSendMessageListener listener : imSendMessageListener) {
                                                      listener.onSuccessSend(sentMessages);
                                                  }
                                              }

                                              @Override
                                              public void onUiFailure(int errorCode, String msg) {
                                                  // The whole batch is reported as failed, and each
                                                  // listener gets a freshly converted list marked as
                                                  // sent.
                                                  for (IMSendMessageListener listener : imSendMessageListener) {
                                                      listener.onFailureSend(
                                                              remoteMessages2Messages(
                                                                      remoteMessages, 1));
                                                  }
                                              }
                                          });
                    } catch (InterruptedException e) {
                        // Reached when shutdown interrupts take; the loop then ends because stop
                        // is true, while an interrupt without stop just loops back to wait.
                        Log.e(TAG, "Fetch messages from queue error", e);
                    }
                }
            }

            /**
             * For each returned message, finds the first queued message with the same remoteId and
             * converts it as sent. It then takes the local id from the reply's remoteId and the
             * remote id from the reply's id. Replies without a match are dropped, and the result
             * follows the server's order.
             */
            private List<Message> initSentMessages(List<RemoteMessage> remoteMessages,
                                                   List<Message> sentMessages) {
                List<Message> messages = new ArrayList<>();

                for (final Message sentMessage : sentMessages) {
                    for (RemoteMessage remoteMessage : remoteMessages) {
                        if (remoteMessage.getRemoteId().equals(sentMessage.getRemoteId())) {
                            Message message = remoteMessage2Message(remoteMessage, 1);
                            message.setId(sentMessage.getRemoteId());
                            message.setRemoteId(sentMessage.getId());
                            messages.add(message);
                            break;
                        }
                    }
                }

                return messages;
            }
        }
    }
}
