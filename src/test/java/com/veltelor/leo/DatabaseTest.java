/*
 * Checks DatabaseHelper's insert, replace, update and ordered reads on the shared Room store. It
 * also checks that WallpaperLocalUpdate writes its change from a background task. The names helper
 * turns rows into names so that list order can be compared directly.
 */
package com.veltelor.leo;

import static com.veltelor.leo.TestSupport.reset;
import static com.veltelor.leo.TestSupport.until;
import static com.veltelor.leo.TestSupport.wallpaper;
import static org.junit.Assert.assertEquals;

import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.helper.WallpaperLocalUpdate;
import com.veltelor.leo.models.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local store through DatabaseHelper and WallpaperLocalUpdate. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private DatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        reset();
        database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<String> names(List<Wallpaper> wallpapers) {
        List<String> names = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            names.add(wallpaper.getName());
        }
        return names;
    }

    @Test
    public void insertReplacesTheSameIdAndUpdateMaxIdAndTheSharedOrderWork() {
        Wallpaper first = wallpaper(7, "a.png", 0, 0, 0);
        first.setShareCount(3);
        database.InsertAll(Arrays.asList(first, wallpaper(3, "b.png", 0, 0, 0)));
        Wallpaper replaced = wallpaper(3, "b.png", 0, 0, 0);
        replaced.setName("replaced");
        database.Insert(replaced);
        // Inserting id 3 again replaced the old row instead of adding one. The expected list puts
        // w7 before replaced, meaning the higher id comes first.
        assertEquals(Arrays.asList("w7", "replaced"), names(database.getAll()));

        replaced.setShareCount(5);
        database.Update(replaced);
        // Share counts are now 5 for id 3 and 3 for id 7, so the shared order puts replaced first.
        // getMaxId still reports 7, the largest id.
        assertEquals(Arrays.asList("replaced", "w7"), names(database.getAllOrderByShared()));
        assertEquals(7, database.getMaxId());
    }

    @Test
    public void wallpaperLocalUpdateStoresTheWallpaperInTheBackground() throws Exception {
        database.Insert(wallpaper(1, "a.png", 0, 0, 0));
        Wallpaper changed = wallpaper(1, "a.png", 0, 4, 0);

        // execute returns at once, and the use count of 4 becomes visible only after the
        // background write, so the test waits for it.
        new WallpaperLocalUpdate(RuntimeEnvironment.getApplication()).execute(changed);

        until("the update", () -> database.getAll().get(0).getUseWallpaperCount() == 4);
    }
}
