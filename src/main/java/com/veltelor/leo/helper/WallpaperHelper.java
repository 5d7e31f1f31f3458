/*
 * The triple carries the application (used for the wallpaper service and for toasts), the target
 * screen, and a TaskComplete that is called only on success. onPreExecute announces the update,
 * and doInBackground takes the bitmap and calls setAsWallpaper. onPostExecute then reads the
 * wallpaperSet flag written in the background to choose between the error toast and the success
 * path.
 */
package com.veltelor.leo.helper;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltelor.leo.R;
import com.veltelor.leo.common.Triple;
import com.veltelor.leo.enums.WpTypes;
import com.veltelor.leo.interfaces.TaskComplete;

/**
 * Sets the bitmap from an ImageView as the wallpaper in the background, with toasts before and
 * after on the main thread; the one after tells of an error when it could not be set.
 */
public class WallpaperHelper extends AsyncTask<ImageView, Void, Void> {
    private static final String TAG = "WallpaperHelper";
    private Triple<Application, WpTypes, TaskComplete> triple;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes fields set in the
     * background step visible to the main-thread step.
     */
    private boolean wallpaperSet;

    public WallpaperHelper(Triple<Application, WpTypes, TaskComplete> triple) {
        this.triple = triple;
    }

    @Override
    protected Void doInBackground(ImageView... imageView) {
        Bitmap bitmap = null;
        try {
            // A drawable that is not a BitmapDrawable throws here; the catch logs it and the flag
            // stays false, which leads to the error toast.
            bitmap = ((BitmapDrawable) imageView[0].getDrawable()).getBitmap();
            setAsWallpaper(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
        }

        return null;
    }

    private void setAsWallpaper(Bitmap bitmap) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(triple.getFirst());
            WpTypes wpTypes = triple.getSecond();

            // Separate home and lock targets need API 24; older releases get a plain setBitmap
            // whatever target was chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If the device reports no wallpaper support, no call is made, but the flag below
                // is still set, so the success toast shows.
                if (wallpaperManager.isWallpaperSupported()) {
                    if (wpTypes == WpTypes.HomeScreen) {
                        // A null crop hint uses the whole bitmap, and true allows the wallpaper to
                        // be backed up.
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else if (wpTypes == WpTypes.LockScreen) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        // Reached for HomeAndLockScreen; the one-argument form sets both the home
                        // and the lock wallpaper.
                        wallpaperManager.setBitmap(bitmap);
                    }
                }
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            wallpaperSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        // Errors are caught in the background step, which sets wallpaperSet only when no error
        // was thrown.
        if (!wallpaperSet) {
            Toast.makeText(triple.getFirst(), triple.getFirst().getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(triple.getFirst(), triple.getFirst().getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
        triple.getThird().onComplete();
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(triple.getFirst(), triple.getFirst().getString(R.string.wallpaper_updating), Toast.LENGTH_SHORT).show();
    }
}
