/*
 * Storage contract for wallpapers: inserts, updates, reading all rows, the largest id, and three
 * lists sorted by counter.
 */
package com.veltelor.leo.repositories;

import com.veltelor.leo.models.Wallpaper;

import java.util.List;

public interface Repository<T> {

    void Insert(Wallpaper wallpaper);

    void InsertAll(List<Wallpaper> wallpapers);

    void Update(Wallpaper wallpaper);

    List<T> getAll();

    int getMaxId();

    List<T> getAllOrderByDownload();

    List<T> getAllOrderBySetWallpaper();

    List<T> getAllOrderByShared();
}
