/*
 * Callback that receives wallpaper results either as a list or as a single wallpaper.
 */
package com.veltelor.leo.interfaces;

import com.veltelor.leo.models.Wallpaper;

import java.util.List;

public interface LoadData {
    void onLoadData(List<Wallpaper> wallpapers);

    void onLoadData(Wallpaper netWallpaper);
}
