/*
 * Three wallpaper targets, picked in DialogWpTypeSelector and mapped to WallpaperManager flags by
 * WallpaperHelper.
 */
package com.veltelor.leo.enums;

public enum WpTypes {
    HomeScreen,
    LockScreen,
    HomeAndLockScreen
}
