/*
 * Carries an IM server user between Gson JSON and Android Parcels so it can travel between Android
 * components. The Parcel constructor and writeToParcel must keep the same field order, the int id
 * first and then the seven strings. CREATOR is the hook Android uses to rebuild the object from a
 * Parcel.
 */
package com.welverel.chatkit.commons.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the IM server stores it (JSON through Gson). The server fills id, accessKey and
 * secretKey when it registers the user; the keys sign later requests and the object store.
 */
public class RemoteUser implements Parcelable {

    private int id;
    private String username;
    private String realname;
    private String avatar;
    private String mobile;
    private String email;
    private String accessKey;
    private String secretKey;

    /**
     * Gson uses a no-argument constructor when one exists; callers get an empty user with id 0.
     */
    public RemoteUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two readString calls would
     * silently swap those fields, since the strings carry no names.
     */
    protected RemoteUser(Parcel in) {
        id = in.readInt();
        username = in.readString();
        realname = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        email = in.readString();
        accessKey = in.readString();
        secretKey = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Leaves the keys out, since it is logged.
     */
    @Override
    public String toString() {
        // Besides the keys, the avatar is left out too.
        return "RemoteUser{id=" + id + ", username='" + username + "', realname='" + realname
                + "', mobile='" + mobile + "', email='" + email + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(realname);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(accessKey);
        dest.writeString(secretKey);
    }

    @Override
    public int describeContents() {
        // This is 0 because the Parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<RemoteUser> CREATOR = new Creator<RemoteUser>() {
        @Override
        public RemoteUser createFromParcel(Parcel in) {
            return new RemoteUser(in);
        }

        @Override
        public RemoteUser[] newArray(int size) {
            // Needed for Parcelable arrays; the slots start out null.
            return new RemoteUser[size];
        }
    };
}
