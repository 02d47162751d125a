/*
 * A process-wide singleton, created once by init with the IM server host, that keeps the current
 * user and its authorization headers. registerUser fetches a user from the server and stores it
 * through initUser, or initUser is called directly; the friend, delete and list requests and
 * ChatService all depend on that stored user and headers. Registration and friend-list results go
 * to listener lists, while add, delete and lookup results go to a single OnSuccessListener field.
 * Instance returns null until init has run.
 */
package com.welverel.chatkit.features.remote;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.welverel.chatkit.commons.models.RemoteUser;
import com.welverel.chatkit.commons.models.User;
import com.welverel.chatkit.commons.models.UserId;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserManager {
    /**
     * Shared by addUser, deleteUser and the lookup chain but set only by
     * getUserDataByIdAndAddFriend, so a later lookup replaces it, and addUser and deleteUser
     * report to whichever listener was set last, or to none.
     */
    protected OnSuccessListener listener;
    private RemoteUser user;
    /**
     * Null until initUser runs.
     */
    private Map<String, String> authorization;
    private String SERVER_HOST;
    private List<IMReceiveUsersListener> imReceiveUsersListener = new ArrayList<>();
    private List<IMRegisterUserListener> imRegisterUserListener = new ArrayList<>();

    private static UserManager INST;
    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not tie the manager to a screen.
     */
    private static Context gContext;

    private UserManager(String serverHost) {
        this.SERVER_HOST = serverHost;
    }

    public static UserManager Instance() {
        return INST;
    }

    public static void init(Application application, String imServerHost) {
        // A second init is ignored, even with a different host.
        if (INST != null) {
            return;
        }

        if (TextUtils.isEmpty(imServerHost)) {
            throw new IllegalArgumentException("imServerHost must not be empty");
        }

        gContext = application.getApplicationContext();
        // The HTTP helper is set up before the instance exists, so every request made through the
        // instance can use it.
        OKHttpHelper.init(gContext);
        INST = new UserManager(imServerHost);
    }

    public void initUser(RemoteUser user) {
        this.user = user;
        // The headers are derived once, so new keys only take effect after another initUser.
        authorization = RemoteUtils.getAuthorizationHeaders(user);
    }

    public RemoteUser getUser() {
        return user;
    }

    /**
     * Posts the user with the app credentials. On success the user returned by the server is
     * stored through initUser before listeners are told, so they can call getAuthorization at
     * once.
     */
    public void registerUser(RemoteUser user) {
        Log.e("TAG", "registerUser: "+user.toString() );
        OKHttpHelper.post(getIMUserRegisterUrl(), user,
                          RemoteUtils.getRegisterHeaders(Config.APP_CODE, Config.APP_TOKEN),
                          new SimpleCallback<RemoteUser>() {

                              @Override
                              public void onUiSuccess(final RemoteUser user) {
                                  initUser(user);

                                  for (IMRegisterUserListener listener : imRegisterUserListener) {
                                      listener.onSuccessRegister(user);
                                  }
                              }

                              @Override
                              public void onUiFailure(int errorCode, String msg) {
                                  for (IMRegisterUserListener listener : imRegisterUserListener) {
                                      listener.onFailureRegister(errorCode, msg);
                                  }
                              }
                          });
    }

    /**
     * Posts a body holding id to the current user's friend URL, so initUser must have run first.
     */
    public void addUser(int id) {
        UserId userId=new UserId();
        userId.setUserId(id);
        Log.e("TAG", "addUser:id: "+id );
        Log.e("TAG", "getIMUserListUrl: "+getIMUserListUrl() );
        OKHttpHelper.post(getIMUserListUrl(), userId,
                          authorization, new SimpleCallback<String>() {
                    @Override
                    public void onUiSuccess(String s) {
                        // The listener may be null when no lookup has set it; the result is then
                        // only logged.
                        if (listener!=null) {
                            listener.onSuccess(s);
                        }
                        Log.e("777", "onUiSuccess: "+s );
                    }

                    @Override
                    public void onUiFailure(int i, String s) {
                        if (listener!=null) {
                            listener.onFailure(s);
                        }
                        Log.e("777", "onUiFailure: "+s );
                    }
                });

    }

    /**
     * Deletes the current user at the URL built from its id, sending no body.
     */
    public void deleteUser() {
        OKHttpHelper.delete(getDeleteIMUserUrl(), null,
                          authorization, new SimpleCallback<String>() {
                    @Override
                    public void onUiSuccess(String s) {
                        if (listener!=null) {
                            listener.onSuccess(s);
                        }
                        Log.e("777", "onUiSuccess: "+s );
                    }

                    @Override
                    public void onUiFailure(int i, String s) {
                        if (listener!=null) {                        listener.onFailure(s);
                        }
                        Log.e("777", "onUiFailure: "+s );
                    }
                });

    }


    /**
     * Chains two requests: it looks up username@appId with the app credentials, then adds that
     * user as a friend through addUser. For example, "name" and 7 give ".../im/app/user/name@7";
     * the username is encoded as one path segment.
     */
    public void getUserDataByIdAndAddFriend(String username,int appId,OnSuccessListener listener){
        // Stored before the request so that addUser's callbacks, which read the field, reach this
        // listener.
        this.listener = listener;
        OKHttpHelper.get(getAppUSerUrl()+Uri.encode(username)+"@"+appId, null,
                RemoteUtils.getRegisterHeaders(Config.APP_CODE, Config.APP_TOKEN),
                new SimpleCallback<RemoteUser>()  {

                    @Override
                    public void onUiSuccess(final RemoteUser user) {
                        Log.e("777", "getUserDataByIdAndAddFriendSuccess: "+"UserId:"+user.getId() );
                        // On success the friend is added, and that outcome arrives through the
                        // stored listener.
                        addUser(user.getId());
                    }

                    @Override
                    public void onUiFailure(int errorCode, String msg) {
                        // A failed lookup goes to this call's listener, and no friend is added.
                        listener.onFailure(msg);
                        Log.e("777", "getUserDataByIdAndAddFriendFailure: "+msg );
                    }
                });
    }
    private String getIMUserRegisterUrl() {
        return String.format("https://%s/im/user", SERVER_HOST);
    }

    private String getDeleteIMUserUrl() {
        Log.e("TAG", "getDeleteIMUserUrl: " + user.getId());
        // Reads user.getId(), so it requires initUser.
        return String.format("https://%s/im/user/%s", SERVER_HOST, user.getId());
    }

    private String getIMUserListUrl() {
        // Reads user.getId(), so it requires initUser.
        return String.format("https://%s/im/user/%s/friend", SERVER_HOST, user.getId());
    }
    private String getAppUSerUrl(){
        // Ends with a slash so the caller can append the encoded username.
        return String.format("https://%s/im/app/user/", SERVER_HOST);
    }

    public Map<String, String> getAuthorization() {
        return authorization;
    }

    private List<User> remoteUsers2Users(List<RemoteUser> remoteUsers) {
        List<User> users=new ArrayList<>();

        // Null or empty input gives an empty list; each remote user becomes a User with a string
        // id, real name, avatar, the flag true and username.
        if (remoteUsers != null && remoteUsers.size() > 0) {
            for (RemoteUser remoteUser : remoteUsers) {
                users.add(new User("" + remoteUser.getId(), remoteUser.getRealname(),
                        remoteUser.getAvatar(), true,remoteUser.getUsername()));
            }
        }

            return users;
        }


    /**
     * On failure listeners get an empty list, so a failed request looks the same as having no
     * friends.
     */
    public void getUserList() {
        OKHttpHelper.get(getIMUserListUrl(), null,
                authorization, new SimpleCallback<List<RemoteUser>>() {
                    @Override
                    public void onUiSuccess(List<RemoteUser> remoteUsers) {

                        for (IMReceiveUsersListener listener : imReceiveUsersListener) {
                            listener.onReceiveUsers(remoteUsers2Users(remoteUsers));
                        }
                    }

                    @Override
                    public void onUiFailure(int errorCode, String msg) {
                        for (IMReceiveUsersListener listener : imReceiveUsersListener) {
                            listener.onReceiveUsers(
                                    remoteUsers2Users(null));
                        }
                    }
                });
    }

    public void addIMReceiveUsersListener(IMReceiveUsersListener listener) {
        // Null is ignored, and the same listener can be added twice.
        if (listener == null) {
            return;
        }

        imReceiveUsersListener.add(listener);
    }

    public void removeIMReceiveUsersListener(IMReceiveUsersListener listener) {
        // Null is ignored; remove drops only the first matching entry.
        if (listener == null) {
            return;
        }

        imReceiveUsersListener.remove(listener);
    }

    public void addIMRegisterUserListener(IMRegisterUserListener listener) {
        if (listener == null) {
            return;
        }

        imRegisterUserListener.add(listener);
    }

    public void removeIMRegisterUserListener(IMRegisterUserListener listener) {
        if (listener == null) {
            return;
        }
        imRegisterUserListener.remove(listener);
    }
    /**
     * On success receives the server's response string, and on failure the error message.
     */
    public interface OnSuccessListener{
        void onSuccess(String string);
        void onFailure(String string);
    }
}
