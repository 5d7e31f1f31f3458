/*
 * Runs in three AsyncTask steps. onPreExecute shows a progress dialog on the main thread.
 * doInBackground writes the first ImageView's bitmap as a JPEG into a shared folder of the cache
 * directory and turns the file into a content URI. onPostExecute dismisses the dialog and starts
 * the chooser. A null URI carries any background failure to the main thread, where it ends the
 * task silently.
 */
package com.veltelor.leo.helper;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.veltelor.leo.R;
import com.veltelor.leo.common.Config;
import com.veltelor.leo.dialogs.DialogProgressBar;
import com.veltelor.leo.interfaces.TaskComplete;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap shown in an ImageView as a JPEG that other apps can read through the app's
 * FileProvider, then opens a share chooser for it. A progress dialog shows meanwhile.
 */
public class ImageShareHelper extends AsyncTask<ImageView, Void, Uri> {
    private static final String TAG = "ImageShareHelper";
    private FragmentManager fragmentManager;
    private Application application;
    private TaskComplete taskComplete;
    /**
     * Created with the task and used by both onPreExecute and onPostExecute; an AsyncTask runs
     * only once, so one dialog per task is enough.
     */
    private DialogProgressBar dialog = DialogProgressBar.newInstance();

    public ImageShareHelper(FragmentManager fragmentManager, Application application,
                            TaskComplete taskComplete) {
        this.fragmentManager = fragmentManager;
        this.application = application;
        this.taskComplete = taskComplete;
    }

    @Override
    protected void onPreExecute() {
        dialog.show(fragmentManager, "fragment_progress_bar");
    }

    @Override
    protected Uri doInBackground(ImageView... imageView) {
        try {
            // Only the first ImageView is read. A drawable that is not a BitmapDrawable throws
            // ClassCastException, which the catch below turns into a null result.
            Bitmap bitmap = ((BitmapDrawable) imageView[0].getDrawable()).getBitmap();
            File dir = new File(application.getCacheDir(), "shared");
            // The return value is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the task yields null.
            dir.mkdirs();
            File file = new File(dir, Config.createFileName());
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality is 90 of 100. The finally block closes the stream even when compression
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // The authority is the package name plus .fileprovider and has to match the app's
            // FileProvider authority; otherwise getUriForFile throws and the task yields null.
            return FileProvider.getUriForFile(application,
                    application.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // Dismissed before the null check, so the dialog also closes on failure.
        dialog.dismiss();
        if (uri == null) {
            return;
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI it is handed.
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK is required because the chooser is started from the Application
        // context rather than from an activity.
        application.startActivity(Intent.createChooser(share, application.getString(R.string.share))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Runs only after the chooser starts; a failed write returns early and never reaches it.
        taskComplete.onComplete();
    }
}
