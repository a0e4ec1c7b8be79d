/*
 * Carries one news link entry (id, title, picture, link and introduction) and can be written to
 * and rebuilt from an Android Parcel.
 */
package com.lansalix.metrolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsMoreItem implements Parcelable {
    /**
     * 主键ID
     */
    public String ID = "";
    /**
     * 标题
     */
    public String Title = "";
    /**
     * 封图地址
     */
    public String Pic = "";
    /**
     * 链接地址
     */
    public String Url = "";
    /**
     * 简介
     */
    public String introduction="";

    /**
     * Takes the values as given, so null arguments replace the empty-string defaults.
     */
    public NewsMoreItem(String id, String mTitle, String mPic, String mUrl, String mIntroduction){
        ID = id;
        Title = mTitle;
        Pic  = mPic;
        Url = mUrl;
        introduction=mIntroduction;
    }

    public NewsMoreItem(){

    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; changing either order
     * on its own shifts values into the wrong fields when an item is rebuilt.
     */
    protected NewsMoreItem(Parcel in) {
        ID = in.readString();
        Title = in.readString();
        Pic = in.readString();
        Url = in.readString();
        introduction = in.readString();
    }

    /**
     * The platform uses this to rebuild items from a Parcel; newArray returns a null-filled array
     * of the requested size.
     */
    public static final Creator<NewsMoreItem> CREATOR = new Creator<NewsMoreItem>() {
        @Override
        public NewsMoreItem createFromParcel(Parcel in) {
            return new NewsMoreItem(in);
        }

        @Override
        public NewsMoreItem[] newArray(int size) {
            return new NewsMoreItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(ID);
        parcel.writeString(Title);
        parcel.writeString(Pic);
        parcel.writeString(Url);
        parcel.writeString(introduction);
    }

}
