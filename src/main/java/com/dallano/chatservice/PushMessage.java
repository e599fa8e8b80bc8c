package com.dallano.chatservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message from the push node: its JSON text, its id, and its group (0 private, 1 public).
 * Parcelable, because WzznPush hands it to the app's receiver inside an Intent.
 */
public class PushMessage implements Parcelable {
    private final String msg;
    private final long mid;
    private final int gid;

    public PushMessage(String msg, long mid, int gid) {
        this.msg = msg;
        this.mid = mid;
        this.gid = gid;
    }

    public String getMsg() {
        return msg;
    }

    public long getMid() {
        return mid;
    }

    int getGid() {
        return gid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeLong(mid);
        dest.writeInt(gid);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in.readString(), in.readLong(), in.readInt());
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
