package com.veltelor.leo.helper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltelor.leo.R;
import com.veltelor.leo.common.Config;
import com.veltelor.leo.common.Triple;
import com.veltelor.leo.interfaces.TaskComplete;
import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.db.WallpaperDao;
import com.veltelor.leo.repositories.db.WallpaperDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the bitmap shown in an ImageView as a JPEG on external storage, then runs the completion
 * callback on the main thread, or shows an error when the file could not be saved.
 */
public class DownloadHelper extends AsyncTask<ImageView, Void, Void> {
    private static final String TAG = "DownloadHelper";
    private Triple<Application, Wallpaper, TaskComplete> triple;
    private WallpaperDao wallpaperDao;
    private boolean saved;

    public DownloadHelper(Triple<Application, Wallpaper, TaskComplete> triple) {
        this.triple = triple;
        wallpaperDao = WallpaperDatabase.getInstance(triple.getFirst()).wallpaperDao();
    }

    @Override
    protected Void doInBackground(ImageView... imageView) {
        // Only the first ImageView is used. Its drawable must be a BitmapDrawable, otherwise the
        // cast throws.
        Bitmap bitmap = ((BitmapDrawable) imageView[0].getDrawable()).getBitmap();
        saveImageToSDCard(bitmap);

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // Errors are caught inside saveImageToSDCard, which sets saved only once the file is written.
        if (!saved) {
            Toast.makeText(triple.getFirst(), triple.getFirst().getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
            return;
        }
        triple.getThird().onComplete();
    }

    private void saveImageToSDCard(Bitmap bitmap) {
        String fileName = Config.createFileName();

        File file = new File(Environment.getExternalStorageDirectory() + "/Messi Wallpapers/");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        // A real failure shows up when the stream is opened.
        file.mkdirs();
        File imageFile = new File(file, fileName);

        try {
            Log.d(TAG, "saveImageToSDCard: "+imageFile.getPath()+" \\ "+imageFile.getName());
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);

            try {
                // JPEG quality 90 out of 100. compress returns false when writing fails, e.g. on a
                // full disk.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                    throw new IOException("JPEG not written: " + imageFile);
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            saved = true;
            triple.getSecond().setDownloaded(true);
            wallpaperDao.Update(triple.getSecond());
            Log.d(TAG, "saveImageToSDCard: File Downloaded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
