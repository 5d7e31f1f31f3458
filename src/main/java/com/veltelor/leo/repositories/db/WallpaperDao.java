/*
 * Room DAO that implements Repository for the Wallpaper table, so Room generates the SQL-backed
 * code. Inserts replace any row that has the same id, and Update writes the row whose primary key
 * matches. Each list query skips rows whose failedLoadCount is above 50. It lists lower failure
 * counts first and breaks ties by the named column in descending order. For example, a row with
 * failedLoadCount 0 and downloadCount 1 comes before one with failedLoadCount 2 and downloadCount
 * 90.
 */
package com.veltelor.leo.repositories.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.Repository;

import java.util.List;

@Dao
public interface WallpaperDao extends Repository<Wallpaper> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void Insert(Wallpaper wallpaper);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void InsertAll(List<Wallpaper> wallpapers);

    @Update
    void Update(Wallpaper wallpaper);

    @Query("Delete from Wallpaper")
    void DeleteAll();

    @Query("select * from Wallpaper WHERE failedLoadCount <=50 order by failedLoadCount ASC, id desc")
    List<Wallpaper> getAll();

    @Query("select max(id) from Wallpaper")
    int getMaxId();

    @Query("select * from Wallpaper WHERE failedLoadCount <=50 order by failedLoadCount ASC, downloadCount desc")
    List<Wallpaper> getAllOrderByDownload();

    @Query("select * from Wallpaper WHERE failedLoadCount <=50 order by failedLoadCount ASC, useWallpaperCount desc")
    List<Wallpaper> getAllOrderBySetWallpaper();

    @Query("select * from Wallpaper WHERE failedLoadCount <=50 order by failedLoadCount ASC, shareCount desc")
    List<Wallpaper> getAllOrderByShared();
}
