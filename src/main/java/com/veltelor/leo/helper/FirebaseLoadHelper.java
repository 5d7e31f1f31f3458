/*
 * Pulls wallpapers newer than the newest local one from the remote repository and stores them in
 * the local database. load computes the next id from the DAO and asks the repository for records
 * starting at that id. The list callback inserts them and then signals completion.
 */
package com.veltelor.leo.helper;

import android.content.Context;
import android.util.Log;

import com.veltelor.leo.interfaces.LoadData;
import com.veltelor.leo.interfaces.TaskComplete;
import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.db.WallpaperDao;
import com.veltelor.leo.repositories.db.WallpaperDatabase;
import com.veltelor.leo.repositories.firebase.WallpaperFireBaseRepository;

import java.util.List;

public class FirebaseLoadHelper {
    private static final String TAG = "FirebaseLoadHelper";

    public static void load(Context context, final TaskComplete complete) {
        final WallpaperDao wallpaperDao = WallpaperDatabase.getInstance(context).wallpaperDao();
        // For example, a local maximum id of 41 makes the request start at 42.
        int maxId = wallpaperDao.getMaxId() + 1;

        Log.d(TAG, "load: maxId: " + maxId);
        WallpaperFireBaseRepository.getInstance().loadRemoteData(maxId, new LoadData() {
            @Override
            public void onLoadData(Wallpaper wallpaper) {
            }

            @Override
            public void onLoadData(List<Wallpaper> wallpapers) {
                try {
                    // An empty result or an insert error skips complete, so callers are notified
                    // only when rows were added.
                    if (wallpapers.size() > 0) {
                        wallpaperDao.InsertAll(wallpapers);
                        complete.onComplete();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onLoadData: ", e);
                }
            }
        });
    }
}
