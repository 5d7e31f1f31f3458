/*
 * Checks the grid MainActivity builds: which wallpapers each tab shows and in what order, how
 * remote data merges into Room, where full-width ad rows fall, what a tile tap opens, and how
 * failed image loads remove rows. shown reads the grid's list from the wallpapers extra of the
 * intent that a tap on tile 0 produces. Order is therefore checked as the full-screen view would
 * receive it.
 */
package com.veltelor.leo;

import static com.veltelor.leo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;
import com.veltelor.leo.activities.FullScreenViewActivity;
import com.veltelor.leo.activities.MainActivity;
import com.veltelor.leo.fragments.FragmentGridView;
import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.helper.PrefManger;
import com.veltelor.leo.models.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The grid, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
    private DatabaseHelper database;
    private String image;

    @Before
    public void setUp() throws Exception {
        reset();
        database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // All rows share one blue PNG so their images load; tests that need a failed load use
        // paths that do not exist.
        image = png(Color.BLUE);
    }

    /** The ids of the wallpapers that the grid shows, in its order. */
    private static List<Integer> shown(MainActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Wallpaper wallpaper : tap(activity, 0).<Wallpaper>getParcelableArrayListExtra("wallpapers")) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    @Test
    public void openingShowsTabOneFromRoomAndAStaleRemoteAnswerChangesNothing() throws Exception {
        // Expected order is 2, 1, then 3: id 3, whose third argument is 3, follows the two rows
        // with 0. Id 4, whose third argument is 51, is expected to be absent.
        database.InsertAll(Arrays.asList(wallpaper(1, image, 0, 0, 0), wallpaper(2, image, 0, 0, 0),
                wallpaper(3, image, 3, 0, 0), wallpaper(4, image, 51, 0, 0)));
        Wallpaper stale = wallpaper(2, image, 0, 0, 0);
        stale.setName("changed");
        // The remote copy of id 2 carries a new name, but Room already holds id 2.
        remote(stale);

        MainActivity activity = open();

        assertEquals(Arrays.asList(2, 1, 3), shown(activity));
        // The local name stays w2, because a remote record whose id is already stored does not
        // replace the row.
        assertEquals("w2", database.getAll().get(0).getName());
    }

    @Test
    public void newRemoteWallpapersAreStoredAndShown() throws Exception {
        database.InsertAll(Arrays.asList(wallpaper(1, image, 0, 0, 0), wallpaper(2, image, 0, 0, 0)));
        Wallpaper old = wallpaper(1, image, 0, 0, 0);
        old.setName("changed");
        // The remote store holds a renamed id 1 plus new ids 3 and 4; only the new ids are
        // expected to be stored.
        remote(old, wallpaper(3, image, 0, 0, 0), wallpaper(4, image, 0, 0, 0));

        final MainActivity activity = open();
        // The grid first shows Room's two rows and refills once the remote answer has been stored.
        until("the grid refills", () -> grid(activity).getAdapter().getItemCount() == 4);

        assertEquals(Arrays.asList(4, 3, 2, 1), shown(activity));
        // Index 3 of getAll, which lists the highest id first, is id 1, and its name is unchanged.
        assertEquals("w1", database.getAll().get(3).getName());
    }

    @Test
    public void aGridWithoutATabArgumentRefillsWithTheFullList() throws Exception {
        final MainActivity activity = open();
        FragmentGridView fragment = new FragmentGridView();
        // An empty Bundle leaves SELECTED_TAB unset.
        fragment.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();

        // Writing one child under the remote path triggers the grid's listener with a one-item
        // list.
        FirebaseDatabase.getInstance().getReference(REMOTE_PATH).updateChildren(
                Collections.<String, Object>singletonMap("key1", wallpaper(1, image, 0, 0, 0)));

        until("the grid refills", () -> grid(activity).getAdapter().getItemCount() == 1);
    }

    @Test
    public void tabsTwoAndThreeOrderBySetAndDownloadCounts() throws Exception {
        // Tab 2 is expected to follow the fourth argument, highest first: 1 (5), 3 (2), 2 (0). Tab
        // 3 follows the fifth: 2 (7), 3 (2), 1 (0). Id 4, whose third argument is 1, comes last in
        // both despite counts of 9, and id 5, with 51, is absent.
        database.InsertAll(Arrays.asList(wallpaper(1, image, 0, 5, 0), wallpaper(2, image, 0, 0, 7),
                wallpaper(3, image, 0, 2, 2), wallpaper(4, image, 1, 9, 9), wallpaper(5, image, 51, 99, 99)));
        MainActivity activity = open();

        activity.findViewById(R.id.btnTab2).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 3, 2, 4), shown(activity));

        activity.findViewById(R.id.btnTab3).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList(2, 3, 1, 4), shown(activity));
    }

    @Test
    public void positionsSixSixteenAndTwentySixAreFullWidthAdRowsInEveryTab() throws Exception {
        List<Wallpaper> rows = new ArrayList<>();
        for (int id = 1; id <= 30; id++) {
            rows.add(wallpaper(id, image, 0, 0, 0));
        }
        database.InsertAll(rows);
        MainActivity activity = open();

        for (int tab : new int[]{R.id.btnTab1, R.id.btnTab2}) {
            activity.findViewById(tab).performClick();
            shadowOf(activity.getMainLooper()).idle();
            RecyclerView grid = grid(activity);
            // The span lookup decides each row's width, and a span of 3 marks a full-width row.
            GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
            List<Integer> adRows = new ArrayList<>();
            for (int position = 0; position < 30; position++) {
                if (spans.getSpanSize(position) == 3) {
                    adRows.add(position);
                }
            }
            // With 30 rows, ads sit at positions 6, 16 and 26: ten apart, after the first six
            // tiles.
            assertEquals(Arrays.asList(6, 16, 26), adRows);
            // The holder at position 6 is taken from the laid-out grid and must be an AdView.
            assertEquals(AdView.class, grid.findViewHolderForAdapterPosition(6).itemView.getClass());
        }
    }

    @Test
    public void tappingATileCountsTheInterstitialAndOpensTheFullScreenView() throws Exception {
        database.InsertAll(Arrays.asList(wallpaper(1, image, 0, 0, 0), wallpaper(2, image, 0, 0, 0)));
        MainActivity activity = open();

        // With ids 2 and 1 shown, tile 1 is id 1; the intent carries that position plus the whole
        // list.
        Intent intent = tap(activity, 1);

        // Each tile tap adds one to the interstitial show count kept by PrefManger.
        assertEquals(1, new PrefManger(activity).interstitialAdmobShowCount());
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(2, intent.getParcelableArrayListExtra("wallpapers").size());
    }

    @Test
    public void aFailedImageLoadIsCountedAndAboveFiftyTheRowLeavesEveryList() throws Exception {
        database.InsertAll(Arrays.asList(wallpaper(1, image, 0, 0, 0), wallpaper(2, "/missing-1.png", 0, 0, 0),
                wallpaper(3, "/missing-2.png", 50, 0, 0)));
        open();

        // Wallpaper 2 fails once and is stored with a count of 1. Wallpaper 3 starts at 50, so one
        // failure takes it past fifty and it leaves getAll, which leaves two rows.
        until("the failures are stored", () -> database.getAll().size() == 2
                && database.getAll().get(1).getFailedLoadCount() > 0);

        assertEquals(Arrays.asList(2, 1), Arrays.asList(database.getAll().get(1).getId(),
                database.getAll().get(1).getFailedLoadCount()));
        // The same row must also be gone from every ordered list.
        for (List<Wallpaper> list : Arrays.asList(database.getAllOrderByDownload(),
                database.getAllOrderBySetWallpaper(), database.getAllOrderByShared())) {
            assertEquals(2, list.size());
        }
    }
}
