// Stand-in for Matisse's internal.entity.Item as the project's fork has it: a media entry whose
// content is the file path or URL to show.
package com.zhihu.matisse.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            Item item = new Item(in.readLong(), in.readString(), in.readLong(), in.readLong());
            item.content = in.readString();
            return item;
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public final long id;
    public final String mimeType;
    public final long size;
    public final long duration;
    public String content;

    /**
     * Unlike Matisse, which builds a MediaStore content Uri from id here, this constructor leaves
     * content null until it is assigned.
     */
    public Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(content);
    }
}
