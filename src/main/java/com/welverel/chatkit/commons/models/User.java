/*
 * Holds one chat user's id, name, avatar, online flag and account, and lets Android pass the user
 * between components as a Parcel. writeToParcel and the Parcel constructor are the two halves of
 * that trip, so they must list the fields in the same order. CREATOR is the hook Android calls to
 * rebuild a User, or an array of them, from a Parcel.
 */
package com.welverel.chatkit.commons.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat user as the lists show it. id is the IM server's user id as text; account is the IM
 * username ("{uuid}@{userType}"). Parcelable, so it travels as the "friend" extra.
 */
public class User implements IUser, Parcelable {

    private String id;
    private String name;
    private String avatar;
    private boolean online;
    private String account;

    /**
     * Only the id is set here; name, avatar and account stay null and online stays false.
     */
    public User(String id) {
        this.id = id;
    }

    public User(String id, String name, String avatar, boolean online, String account) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
        this.account = account;
    }

    /**
     * Fields are read back in the exact order writeToParcel writes them; reordering one side
     * without the other shifts every later value into the wrong field.
     */
    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        online = in.readByte() != 0;
        account = in.readString();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        // Parcel has no boolean writer here, so online travels as one byte, 1 or 0, and the
        // constructor treats any non-zero byte as true.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(account);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel a User; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
