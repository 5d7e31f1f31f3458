/*
 * Lists three counter kinds, for wallpaper use, download and share counts.
 */
package com.veltelor.leo.enums;

public enum WallpaperUpdateType {
    USE_WALLAPER_COUNT,
    DOWNLOAD_WALLPAPER_COUNT,
    SHARE_WALLPAPER_COUNT
}
