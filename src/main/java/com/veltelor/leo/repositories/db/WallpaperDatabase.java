/*
 * Keeps one Room database per process, built lazily on the first getInstance call. Because the
 * method is synchronized, concurrent first calls share a single build. Passing the application
 * context means the cached instance keeps no activity alive.
 */
package com.veltelor.leo.repositories.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.veltelor.leo.models.Wallpaper;

/**
 * The local store of wallpapers. DatabaseHelper and FragmentGridView query on the main thread, so
 * main-thread queries are allowed.
 */
@Database(entities = {Wallpaper.class}, version = 1, exportSchema = false)
public abstract class WallpaperDatabase extends RoomDatabase {
    private static WallpaperDatabase instance;

    // Room generates the implementation behind this abstract DAO getter.
    public abstract WallpaperDao wallpaperDao();

    public static synchronized WallpaperDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), WallpaperDatabase.class,
                    "wallpapers.db").allowMainThreadQueries().build();
        }
        return instance;
    }
}
