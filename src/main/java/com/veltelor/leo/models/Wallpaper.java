/*
 * Holds one wallpaper's url, name, group, download flag and usage counters. It is stored as a Room
 * table row keyed by id and passed between Android components as a Parcelable. Room builds
 * instances through the ten-argument constructor, because every other constructor is marked
 * @Ignore. The Parcel constructor and writeToParcel must handle the ten fields in the same order
 * and types. The inc methods change a counter only in memory, and saving it is left to the caller.
 */
package com.veltelor.leo.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

@Entity
public class Wallpaper implements Parcelable {
    private static final String TAG = "Wallpaper";

    /**
     * Primary key that Update and REPLACE inserts use to match rows; every constructor except the
     * full and Parcel ones leaves it at 0.
     */
    @PrimaryKey
    private int id;
    private String url;
    private String name;
    private String group;
    /**
     * Stored in a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isDownloaded;
    /**
     * The DAO list queries hide rows where this value is above 50 and list lower values first.
     */
    private int failedLoadCount;
    private int useWallpaperCount;
    private String key;
    private int shareCount;
    private int downloadCount;
    /**
     * Lets Android rebuild single objects and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };


    @Ignore
    public Wallpaper() {

    }

    public Wallpaper(int id, String url, String name, String group, boolean isDownloaded, int failedLoadCount, int useWallpaperCount, String key, int shareCount, int downloadCount) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.group = group;
        this.isDownloaded = isDownloaded;
        this.failedLoadCount = failedLoadCount;
        this.useWallpaperCount = useWallpaperCount;
        this.key = key;
        this.shareCount = shareCount;
        this.downloadCount = downloadCount;
    }

    /**
     * Leaves id, the counters and key at their defaults of 0 or null.
     */
    @Ignore
    public Wallpaper(String url, String name, boolean isDownloaded) {
        this.url = url;
        this.name = name;
        this.isDownloaded = isDownloaded;
    }

    @Ignore
    public Wallpaper(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getUseWallpaperCount() {
        return useWallpaperCount;
    }

    public void setUseWallpaperCount(int useWallpaperCount) { this.useWallpaperCount = useWallpaperCount; }

    /**
     * Increments the count and returns the new value, so a useWallpaperCount of 4 gives 5. The
     * database row changes only after a later Update call.
     */
    @Ignore
    public int incWallpaperCount() {
        useWallpaperCount++;
        return useWallpaperCount;
    }

    @Ignore
    public int incShareCount() {
        shareCount++;
        return shareCount;
    }

    @Ignore
    public int incDownloadCount() {
        downloadCount++;
        return downloadCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getFailedLoadCount() {
        return failedLoadCount;
    }

    public void setFailedLoadCount(int failedLoadCount) { this.failedLoadCount = failedLoadCount; }

    @Override
    public String toString() {
        return "Wallpaper{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                ", isDownloaded=" + isDownloaded +
                ", failedLoadCount=" + failedLoadCount +
                ", useWallpaperCount=" + useWallpaperCount +
                ", key='" + key + '\'' +
                ", shareCount=" + shareCount +
                ", downloadCount=" + downloadCount +
                '}';
    }

    @Ignore
    public Wallpaper(Parcel in) {
        id = in.readInt();
        url = in.readString();
        name = in.readString();
        group = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isDownloaded = in.readByte() != 0;
        failedLoadCount = in.readInt();
        useWallpaperCount = in.readInt();
        key = in.readString();
        shareCount = in.readInt();
        downloadCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(url);
        parcel.writeString(name);
        parcel.writeString(group);
        parcel.writeByte((byte) (isDownloaded ? 1 : 0));
        parcel.writeInt(failedLoadCount);
        parcel.writeInt(useWallpaperCount);
        parcel.writeString(key);
        parcel.writeInt(shareCount);
        parcel.writeInt(downloadCount);
    }
}
