/*
 * Singleton front end of the chat SDK. init stores the application context, sets up the HTTP
 * helper and binds ChatService. When the binder arrives, it passes the server address, connects,
 * and registers forwarders that repost status changes, received messages and send results to the
 * main handler, fanning them out to this class's listener lists. A lost service triggers a rebind.
 * sendMessage converts a UI Message to a RemoteMessage for the binder, and getClientId supplies a
 * persisted per-install id sent with each bind.
 */
package com.welverel.chatkit.features.remote;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.welverel.chatkit.commons.models.ConnectionStatus;
import com.welverel.chatkit.commons.models.Message;
import com.welverel.chatkit.commons.models.RemoteMessage;
import com.welverel.chatkit.features.net.OKHttpHelper;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatManager {

    /**
     * Null before init and after shutdown; Instance() returns it as is.
     */
    private static ChatManager INST;

    private String SERVER_HOST;
    private static final String TAG = ChatManager.class.getName();

    private static Context gContext;
    /**
     * Null until the service is bound and again after it disconnects; checkRemoteService treats
     * null as a reason to bind again.
     */
    private ChatService.ChatServiceBinder mClient;
    private Handler mainHandler;

    /**
     * These lists are iterated with for-each on the main thread, so a listener that removes itself
     * during its own callback throws ConcurrentModificationException.
     */
    private List<IMServiceStatusListener> imServiceStatusListeners=new ArrayList<>();
    public List<IMReceiveMessageListener> imReceiveMessageListener=new ArrayList<>();
    public List<IMSendMessageListener> imSendMessageListener=new ArrayList<>();
    public List<IMConnectionStatusChangeListener> imConnectionStatusChangeListener=new ArrayList<>();

    private ChatManager(String serverHost) {
        this.SERVER_HOST = serverHost;
    }

    public static ChatManager Instance() {
        return INST;
    }

    /**
     * 初始化聊天sdk
     * @param imServerHost 服务器地址
     */
    public static void init(Application application,String imServerHost){
        if(Instance()!=null){
            return;
        }
        if(TextUtils.isEmpty(imServerHost)){
            throw new IllegalArgumentException("imServerHost must be empty");
        }
        gContext = application.getApplicationContext();
        OKHttpHelper.init(gContext);

        INST=new ChatManager(imServerHost);
        // Bound to the calling thread's Looper, so init must run on the main thread for listeners
        // to be called there.
        INST.mainHandler = new Handler();

        //初始化完成后就进行服务的连接请求
        INST.checkRemoteService();
    }

    //如果断线 ，自动重连
    private boolean checkRemoteService() {
        // Returns true only if a binder is already held; after starting a bind it still returns
        // false, because the connection arrives later in onServiceConnected.
        if (INST != null) {
            if (mClient != null) {
                return true;
            } else {
                Intent intent = new Intent(gContext, ChatService.class);
                intent.putExtra("clientId",getClientId());
                // BIND_AUTO_CREATE starts the service if needed; a false result means no binding
                // was made, and that is only logged.
                if (!gContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    Log.e(TAG, "Bind service failure");
                }
            }
        } else {
            Log.e(TAG, "Chat manager not initialized");
        }
        return false;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //绑定成功
            mClient = (ChatService.ChatServiceBinder) service;
            // The address is set before connect, so the service connects to the host given to
            // init.
            mClient.setServerAddress(SERVER_HOST);
            mClient.connect();
            mainHandler.post(()->{
                for (IMServiceStatusListener listener : imServiceStatusListeners) {
                    listener.onServiceConnected();
                }
            });
            //连接成功，绑定好对应的回调通知
            mClient.imConnectionStatusChangeListener.add(new IMConnectionStatusChangeListener() {
                @Override
                public void onConnectionStatusChange(ConnectionStatus status) {
                    mainHandler.post(()->{
                        for (IMConnectionStatusChangeListener listener : imConnectionStatusChangeListener) {
                            listener.onConnectionStatusChange(status);
                        }
                    });
                }
            });
            mClient.imReceiveMessageListener.add(new IMReceiveMessageListener() {
                @Override
                public void onReceiveMessage(List<Message> message) {
                    mainHandler.post(()->{
                        for (IMReceiveMessageListener listener : imReceiveMessageListener) {
                            listener.onReceiveMessage(message);
                        }
                    });
                }
            });
            mClient.imSendMessageListener.add(new IMSendMessageListener() {
                @Override
                public void onSuccessSend(List<Message> msg) {
                    mainHandler.post(()->{
                        for (IMSendMessageListener listener : imSendMessageListener) {
                            listener.onSuccessSend(msg);
                        }
                    });
                }

                @Override
                public void onFailureSend(List<Message> msg) {
                    mainHandler.post(()->{
                        for (IMSendMessageListener listener : imSendMessageListener) {
                            listener.onFailureSend(msg);
                        }
                    });
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("chatManager","onServiceDisconnected");
            //服务挂了，尝试重新绑定
            ChatManager.this.mClient=null;
            checkRemoteService();
            mainHandler.post(()->{
                for (IMServiceStatusListener listener : imServiceStatusListeners) {
                    listener.onServiceDisconnected();
                }
            });
        }
    };


    public Context getApplicationContext() {
        return gContext;
    }

    //先从这里通用
    public void sendMessage(Message message){
        // Needs a connected service, because mClient is null before onServiceConnected and after a
        // disconnect.
        mClient.sendMessage(message,message2RemoteMessage(message));
    }

    /**
     * The attachment decides the type: an image URL wins over a file, and a message with neither
     * is plain text. For files the type comes from the name's extension and the message text
     * becomes the file name.
     */
    private RemoteMessage message2RemoteMessage(Message message){
        RemoteMessage remoteMessage = new RemoteMessage();
        remoteMessage.setRemoteId(message.getId());
        // Needs a logged-in user in UserManager, and message.getTo() must hold a decimal integer,
        // or parseInt throws NumberFormatException.
        remoteMessage.setFrom(UserManager.Instance().getUser().getId());
        remoteMessage.setTo(Integer.parseInt(message.getTo()));
        //目前本地数据模型只支持图片和文本及文件
        if (message.getImageUrl()!=null) {//图片
            remoteMessage.setType(RemoteMessage.MessageType.IMAGE);
            remoteMessage.setMediaUrl(message.getImage().getUrl());
            remoteMessage.setMessage(message.getText());
        }else if(message.getFile()!=null){//文件
            //文件只有pdf word excel 三种格式和格式未知
            String suffix = message.getFile().getName();
            // Keeps the text after the last dot. A name with no dot gives lastIndexOf -1, so the
            // whole name stays: notes maps to UNKNOWN, while Report.PDF gives PDF, which matches
            // case-insensitively.
            suffix=suffix.substring(suffix.lastIndexOf(".")+1);
            if ("doc".equalsIgnoreCase(suffix)||
                "docx".equalsIgnoreCase(suffix)||
                "pages".equalsIgnoreCase(suffix)) {
                remoteMessage.setType(RemoteMessage.MessageType.WORD);
            }else if("pdf".equalsIgnoreCase(suffix)){
                remoteMessage.setType(RemoteMessage.MessageType.PDF);
            }else if ("xls".equalsIgnoreCase(suffix)||
                "xlsx".equalsIgnoreCase(suffix)){
                remoteMessage.setType(RemoteMessage.MessageType.EXCEL);
            }else {
                remoteMessage.setType(RemoteMessage.MessageType.UNKNOWN);
            }
            remoteMessage.setMediaUrl(message.getFile().getUrl());//设置src
            remoteMessage.setMessage(message.getFile().getName());
        }else {
            remoteMessage.setType(RemoteMessage.MessageType.TEXT);
            remoteMessage.setMessage(message.getText());
        }
        remoteMessage.setSentAt(message.getCreatedAt());
        return remoteMessage;
    }

    /**
     * Ends the chat: closes the push stream and the sender, unbinds the service and drops this
     * instance, so the next init starts a new chat (for the user UserManager then holds).
     */
    public void shutdown() {
        // Only a held binder is shut down and unbound; if the service had already disconnected,
        // only the listener list and the singleton are reset.
        if (mClient != null) {
            mClient.shutdown();
            gContext.unbindService(serviceConnection);
        }
        // The closing stream's last status must not reach the next chat's listeners.
        imConnectionStatusChangeListener.clear();
        // The other listener lists belong to this dropped instance, so the next init starts with
        // empty lists.
        INST = null;
    }

    //获取后从本地缓存拿
    private String clientId;
    /**
     * Synchronized so that concurrent first calls create the id at most once in this process; the
     * file lock keeps other processes from writing a second id into the same file.
     */
    public synchronized String getClientId() {
        if (clientId != null) {
            return clientId;
        }
        String id = null;//格式就是uuid+时间戳
        // Mode rw creates the file if it is missing, so on a first run readLine finds nothing and
        // returns null, and a new id is made.
        try (RandomAccessFile f = new RandomAccessFile(gContext.getFilesDir().getAbsoluteFile() + "/.imClientId", "rw")) {
            FileChannel fileChannel = f.getChannel();
            FileLock lock = fileChannel.lock();
            id = f.readLine();
            if (TextUtils.isEmpty(id)) {
                try {
                    id = UUID.randomUUID().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                }
                // The current milliseconds are appended directly with no separator, so a
                // 36-character UUID plus a 13-digit time gives 49 characters.
                id = id + System.currentTimeMillis();
                f.writeBytes(id);
            }
            lock.release();
            f.close();
            fileChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getClientError",e.getMessage()+"");
        }
        // A failure leaves id null, and because null is not cached, the next call tries the file
        // again.
        clientId=id;
        return id;
    }

    /**
     * Null listeners are ignored; a listener added twice is called twice, and each remove drops
     * one occurrence.
     */
    public void addIMServiceStatusListener(IMServiceStatusListener listener){
        if(listener==null){
            return;
        }
        imServiceStatusListeners.add(listener);
    }

    public void removeIMServiceStatusListener(IMServiceStatusListener listener){
        if(listener==null){
            return;
        }
        imServiceStatusListeners.remove(listener);
    }
    public void addIMReceiveMessageListener(IMReceiveMessageListener listener){
        if(listener==null){
            return;
        }
        imReceiveMessageListener.add(listener);
    }
    public void removeIMReceiveMessageListener(IMReceiveMessageListener listener){
        if(listener==null){
            return;
        }
        imReceiveMessageListener.remove(listener);
    }
    public void addIMConnectionStatusChangeListener(IMConnectionStatusChangeListener listener){
        if(listener==null){
            return;
        }
        imConnectionStatusChangeListener.add(listener);
    }
    public void removeIMConnectionStatusChangeListener(IMConnectionStatusChangeListener listener){
        if(listener==null){
            return;
        }
        imConnectionStatusChangeListener.remove(listener);
    }
    public void addIMSendMessageListener(IMSendMessageListener listener){
        if(listener==null){
            return;
        }
        imSendMessageListener.add(listener);
    }
    public void removeIMSendMessageListener(IMSendMessageListener listener){
        if(listener==null){
            return;
        }
        imSendMessageListener.remove(listener);
    }
}
