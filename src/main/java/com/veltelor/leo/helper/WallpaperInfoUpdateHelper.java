/*
 * Runs a counter update for one wallpaper on a background thread. It passes the chosen update type
 * and the wallpaper to the Firebase wallpaper repository's updateCount. Any wallpaper that comes
 * back through either LoadData callback is written into the local repository.
 */
package com.veltelor.leo.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.veltelor.leo.enums.WallpaperUpdateType;
import com.veltelor.leo.interfaces.LoadData;
import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.Repository;
import com.veltelor.leo.repositories.firebase.WallpaperFireBaseRepository;

import java.util.List;

public class WallpaperInfoUpdateHelper extends AsyncTask<Wallpaper, Void, Void> {

    private Repository<Wallpaper> repository;
    private WallpaperUpdateType wallpaperUpdateType;

    public WallpaperInfoUpdateHelper(Context context, WallpaperUpdateType wallpaperUpdateType) {
        this.repository = DatabaseHelper.getInstance(context);
        this.wallpaperUpdateType = wallpaperUpdateType;
    }

    @Override
    protected Void doInBackground(Wallpaper... wallpapers) {
        // Only the first argument is used, and executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Wallpaper wallpaper = wallpapers[0];
        WallpaperFireBaseRepository.getInstance().updateCount(wallpaperUpdateType, wallpaper, new LoadData() {
            @Override
            public void onLoadData(List<Wallpaper> wallpapers) {
                // A null or empty list leaves the local copy untouched; otherwise only the first
                // element is stored.
                if (wallpapers != null && wallpapers.size() > 0) repository.Update(wallpapers.get(0));
            }

            @Override
            public void onLoadData(Wallpaper wallpaper) {
                repository.Update(wallpaper);
            }
        });
        return null;
    }
}
