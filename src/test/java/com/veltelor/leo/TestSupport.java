/*
 * Gives the app's Robolectric tests their shared steps. reset clears static singletons through
 * reflection, closes the WallpaperDatabase and points the remote data at an empty file. remote
 * writes records with Gson as nested JSON under REMOTE_PATH and names that file in the
 * firebase.database property. wallpaper and png build records and image files, and open, grid, tap
 * and until drive MainActivity. Call reset, then remote, before open: FirebaseDatabase.getInstance
 * reads the file only while its instance is null, so a later call to remote has no effect until
 * the next reset.
 */
package com.veltelor.leo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.veltelor.leo.activities.MainActivity;
import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.db.WallpaperDatabase;
import com.veltelor.leo.repositories.firebase.WallpaperFireBaseRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared steps of the tests: a clean start, the remote data file, image files and waiting. */
public final class TestSupport {
    /**
     * remote nests the records under these four keys with the first one outermost, giving
     * {"0001":{"0002":{"0003":{"0004":{records}}}}}.
     */
    public static final String REMOTE_PATH = "0001/0002/0003/0004";

    /** Static singletons outlive a Robolectric test, so each test starts with none. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseHelper.class, WallpaperDatabase.class,
                WallpaperFireBaseRepository.class, FirebaseDatabase.class, FirebaseRemoteConfig.class}) {
            // Every listed class must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException and reset fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The database is closed first because the set below drops the only reference reset
            // holds to it.
            if (instance.get(null) instanceof WallpaperDatabase) {
                ((WallpaperDatabase) instance.get(null)).close();
            }
            // A static field takes null as its object. FirebaseDatabase and FirebaseRemoteConfig
            // build a new instance on their next getInstance because they build only while this
            // field is null.
            instance.set(null, null);
        }
        Glide.tearDown();
        // With no records, the file holds only the empty path, so a test that names no records
        // sees no remote children.
        remote();
        // With this property unset, FirebaseRemoteConfig.fetch fails, so only the defaults apply
        // unless a test names a file.
        System.clearProperty("firebase.remoteconfig");
    }

    /** Writes the Firebase stand-in's data file with these records and points it there. */
    public static void remote(Wallpaper... records) throws Exception {
        Map<String, Object> children = new LinkedHashMap<>();
        for (Wallpaper record : records) {
            // Keys are "key" plus the id, so ids 3 and 7 give key3 and key7. If two records share
            // an id, the later one replaces the earlier in the earlier one's place.
            children.put("key" + record.getId(), record);
        }
        Object tree = children;
        String[] path = REMOTE_PATH.split("/");
        // Wraps from the innermost key outward, 0004 first and 0001 last, so 0001 ends at the top.
        for (int i = path.length - 1; i >= 0; i--) {
            Map<String, Object> parent = new LinkedHashMap<>();
            parent.put(path[i], tree);
            tree = parent;
        }
        // Each call writes a new temp file, so files from earlier calls are left as they are.
        File file = File.createTempFile("firebase", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            new Gson().toJson(tree, writer);
        }
        System.setProperty("firebase.database", file.getPath());
    }

    public static Wallpaper wallpaper(int id, String url, int failedLoadCount, int useWallpaperCount,
                                      int downloadCount) {
        // The third argument is "w" plus the id, so id 5 gives w5. The other arguments that aren't
        // parameters are fixed at null, false and 0.
        return new Wallpaper(id, url, "w" + id, null, false, failedLoadCount, useWallpaperCount,
                null, 0, downloadCount);
    }

    /** A PNG file of one colour, for a wallpaper's url. */
    public static String png(int color) throws Exception {
        // 30 by 40 pixels. PNG is lossless, so compress ignores the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("wallpaper", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the app as its launcher does. */
    public static MainActivity open() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs what was posted to the main looper during setup, such as value deliveries that
        // FirebaseDatabase posts there, before the test reads the screen.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    public static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recycle_grid_view);
    }

    /** Taps the tile at position and returns the intent that the tap starts. */
    public static Intent tap(MainActivity activity, int position) {
        // Throws NullPointerException when that position has no bound view holder, for example
        // before the adapter is filled.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives null if the tap started nothing. Each intent is given once, so a later call sees
        // the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds; background threads are real. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds of wall time. Each round idles the main looper, checks the
        // condition and sleeps 10 ms, so there are at most about 1000 rounds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception from the condition ends the wait at once and fails the test with that
            // exception.
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
