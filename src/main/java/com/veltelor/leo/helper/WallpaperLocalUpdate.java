/*
 * Writes one wallpaper's current state to the local repository on a background thread. Only the
 * first argument passed to execute is used; the rest are ignored.
 */
package com.veltelor.leo.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.Repository;

public class WallpaperLocalUpdate extends AsyncTask<Wallpaper, Void, Void> {

    private Repository<Wallpaper> repository;

    public WallpaperLocalUpdate(Context context) {
        this.repository = DatabaseHelper.getInstance(context);
    }

    @Override
    protected Void doInBackground(Wallpaper... wallpapers) {
        Wallpaper wallpaper = wallpapers[0];
        repository.Update(wallpaper);
        return null;
    }
}
