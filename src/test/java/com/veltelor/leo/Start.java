/*
 * Runs the whole app once for a manual look and makes no assertions. Each grid position is
 * labelled either as an ad row or with the adapter's list entry at that index, and the window is
 * drawn into a bitmap after the images have had time to load.
 */
package com.veltelor.leo;

import static com.veltelor.leo.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltelor.leo.activities.MainActivity;
import com.veltelor.leo.adapters.RecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=Start -Dfirebase.database=FILE. Opens
 * MainActivity with the Firebase stand-in read from FILE, runs the main looper until the grid
 * shows, prints the wallpapers it shows and saves the screen as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView grid = activity.findViewById(R.id.recycle_grid_view);
        until("the grid", () -> grid.getAdapter().getItemCount() > 0);
        // A fixed two-second loop is used rather than a condition, because no single signal shows
        // that every image has loaded. Each idle runs queued work, and the 20 ms sleep gives
        // loader threads time to post more.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(activity.getMainLooper()).idle(); // lets the images load
            Thread.sleep(20);
        }

        // wallpapersList is private in RecyclerViewAdapter, so setAccessible is needed to read it.
        Field list = RecyclerViewAdapter.class.getDeclaredField("wallpapersList");
        list.setAccessible(true);
        List<?> shown = (List<?>) list.get(grid.getAdapter());
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            // View type 1 is a wallpaper tile; any other type is printed as an ad row.
            boolean ad = grid.getAdapter().getItemViewType(position) != 1;
            System.out.println(position + ": " + (ad ? "ad row" : shown.get(position)));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which is known only after layout; ARGB_8888
        // keeps full colour.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
