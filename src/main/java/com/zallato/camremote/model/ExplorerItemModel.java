/*
 * Describes one gallery file (bitmap, title, timestamp, remote URL, extension, and check and cache
 * flags) and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: isCache, bitmap, title, timestamp, extension, remote
 * URL, isCheck. A change to one must be mirrored in the other, or the values read back end up in
 * the wrong fields.
 */
package com.zallato.camremote.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存图库的文件的model
 * 
 */
public class ExplorerItemModel implements Parcelable {

    private Bitmap               mBitmap;
    private String               mTitle;
    private Long                 mTimeStamp;
    private String               mRemoteUrl;
    private String               mExtension;
    private boolean              isCheck;
    private boolean              isCache;

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<ExplorerItemModel> CREATOR = new Creator<ExplorerItemModel>() {

        @Override
        public ExplorerItemModel createFromParcel(Parcel source) {
            return new ExplorerItemModel(source);
        }

        @Override
        public ExplorerItemModel[] newArray(int size) {
            return new ExplorerItemModel[size];
        }
    };

    public ExplorerItemModel() {

    }

    /**
     * This constructor leaves mExtension null.
     */
    public ExplorerItemModel(Bitmap mBitmap, String mTitle, Long mTimeStamp, boolean mIscheck, String mRemoteUrl, boolean mIscache) {
        super();
        this.mBitmap = mBitmap;
        this.mTitle = mTitle;
        this.mTimeStamp = mTimeStamp;
        this.isCheck = mIscheck;
        this.mRemoteUrl = mRemoteUrl;
        this.isCache = mIscache;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.mRemoteUrl = remoteUrl;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean mIscheck) {
        this.isCheck = mIscheck;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean mIscache) {
        this.isCache = mIscache;
    }

    public ExplorerItemModel(Parcel parcel) {

        // Fields are read in exactly the order writeToParcel writes them, and a flag byte of any
        // non-zero value becomes true.
        isCache = parcel.readByte() != 0;
        mBitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        mTitle = parcel.readString();
        // The timestamp is read as a primitive long and then boxed, so a restored item always has
        // a non-null Long.
        mTimeStamp = parcel.readLong();
        mExtension = parcel.readString();
        mRemoteUrl = parcel.readString();
        isCheck = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCache ? 1 : 0));
        dest.writeParcelable(mBitmap, flags);
        dest.writeString(mTitle);
        // This line unboxes mTimeStamp, so it must be set before parceling. An item built with the
        // empty constructor and no setTimeStamp call throws NullPointerException here.
        dest.writeLong(mTimeStamp);
        dest.writeString(mExtension);
        dest.writeString(mRemoteUrl);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
