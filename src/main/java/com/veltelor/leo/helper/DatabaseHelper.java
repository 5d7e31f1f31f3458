/*
 * Exposes the wallpaper DAO as a Repository, with every method forwarding straight to the DAO. A
 * single instance is created on the first call to getInstance and reused after that, so contexts
 * passed on later calls have no effect.
 */
package com.veltelor.leo.helper;

import android.content.Context;

import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.Repository;
import com.veltelor.leo.repositories.db.WallpaperDao;
import com.veltelor.leo.repositories.db.WallpaperDatabase;

import java.util.List;

public class DatabaseHelper implements Repository<Wallpaper> {

    private static DatabaseHelper instance;
    private WallpaperDao dao;

    private DatabaseHelper(Context context) {
        // The DAO is fetched once here and serves every call made through this instance.
        dao = WallpaperDatabase.getInstance(context).wallpaperDao();
    }

    public static DatabaseHelper getInstance(Context context){
        if (instance == null){
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void InsertAll(List<Wallpaper> wallpaper) {
        dao.InsertAll(wallpaper);
    }

    @Override
    public void Insert(Wallpaper wallpaper) {
        dao.Insert(wallpaper);

    }

    @Override
    public List<Wallpaper> getAll() {
        return dao.getAll();
    }

    @Override
    public List<Wallpaper> getAllOrderBySetWallpaper() {
        return dao.getAllOrderBySetWallpaper();
    }

    @Override
    public List<Wallpaper> getAllOrderByDownload() {
        return dao.getAllOrderByDownload();
    }

    @Override
    public List<Wallpaper> getAllOrderByShared() {
        return dao.getAllOrderByShared();
    }

    @Override
    public int getMaxId() {
        // Returns the DAO's highest id; FirebaseLoadHelper adds one to the same DAO value to ask
        // only for newer remote records.
        return dao.getMaxId();
    }

    @Override
    public void Update(Wallpaper wallpaper) {
        dao.Update(wallpaper);
    }


}
