/*
 * Holds the field names used as keys when querying and updating wallpaper records in the database.
 */
package com.veltelor.leo.repositories.firebase;

public class FirebaseConfig {

    public static final String ID = "id";
    public static final String USE_WALLPAPER_COUNT = "useWallpaperCount";
    public static final String DOWNLOAD_COUNT = "downloadCount";
    public static final String SHARE_COUNT = "shareCount";
}
