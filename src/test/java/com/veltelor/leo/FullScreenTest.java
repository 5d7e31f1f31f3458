/*
 * Exercises FullScreenViewActivity end to end. setUp stores two wallpapers with the same green PNG
 * both locally and remotely. open reaches the activity by tapping the first grid tile and takes
 * the image view from the pager's first page. Tests press toolbar buttons through click, then
 * check results in Room through local, in the remote store through remoteRecord, on external
 * storage through savedJpegs, and in the toasts shown.
 */
package com.veltelor.leo;

import static com.veltelor.leo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltelor.leo.activities.FullScreenViewActivity;
import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.models.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The full-screen view and its toolbar, from a tap on a tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest {
    private DatabaseHelper database;
    private ActivityController<FullScreenViewActivity> controller;
    private FullScreenViewActivity activity;
    private ImageView image;

    @Before
    public void setUp() throws Exception {
        reset();
        database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        String url = png(Color.GREEN);
        List<Wallpaper> wallpapers = Arrays.asList(wallpaper(1, url, 0, 0, 0), wallpaper(2, url, 0, 0, 0));
        database.InsertAll(wallpapers);
        remote(wallpapers.toArray(new Wallpaper[0]));
    }

    /** Opens the app, taps the first tile and waits until its page shows the image. */
    private void open() throws Exception {
        // Tile 0 is wallpaper 2, because the grid lists the higher id first (GridTest expects 2, 1
        // for such rows). That is why the counts below are read from local(2).
        Intent intent = tap(TestSupport.open(), 0);
        // The tap's intent is replayed into a controller that is kept, so a test can recreate the
        // activity later.
        controller = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup pager = activity.findViewById(R.id.pager);
        image = pager.getChildAt(0).findViewById(R.id.imgDisplay);
        // The image loads asynchronously, so the drawable becomes a BitmapDrawable only once
        // loading ends.
        until("the image", () -> image.getDrawable() instanceof BitmapDrawable);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle runs everything queued on the main looper, so handlers and transactions started by
        // the click finish before the test checks anything.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Reads the rows fresh from Room on each call, so polling sees updates from background writes;
     * an id that is not found fails the test.
     */
    private Wallpaper local(int id) {
        for (Wallpaper wallpaper : database.getAll()) {
            if (wallpaper.getId() == id) {
                return wallpaper;
            }
        }
        throw new AssertionError("no wallpaper " + id);
    }

    private static Wallpaper remoteRecord(int id) throws Exception {
        final List<Wallpaper> found = new ArrayList<>();
        // startAt and endAt with the same value select the records whose id child equals id.
        FirebaseDatabase.getInstance().getReference(REMOTE_PATH).orderByChild("id").startAt(id).endAt(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            found.add(child.getValue(Wallpaper.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The listener fills found asynchronously; onCancelled adds nothing.
        until("the remote record", () -> !found.isEmpty());
        return found.get(0);
    }

    /** The JPEG files in the folders of external storage. */
    private static List<String> savedJpegs() {
        List<String> saved = new ArrayList<>();
        // Searches only one level of subfolders and ignores empty files, so an aborted write does
        // not count as a save.
        for (File folder : Environment.getExternalStorageDirectory().listFiles(File::isDirectory)) {
            for (File file : folder.listFiles()) {
                if (file.getName().endsWith(".jpg") && file.length() > 0) {
                    saved.add(file.getName());
                }
            }
        }
        return saved;
    }

    private String text(int res) {
        return activity.getString(res);
    }

    @Test
    public void thePageShowsTheImageAndTapsToggleTheToolbar() throws Exception {
        open();
        View toolbar = activity.findViewById(R.id.fabtoolbar_toolbar);
        View fab = activity.findViewById(R.id.fabtoolbar_fab);
        // The toolbar row starts hidden, because FABToolbarLayout hides it after inflation.
        assertEquals(View.GONE, toolbar.getVisibility());

        // A tap on the image shows the row and dims the floating button to 0.2; a second tap hides
        // the row and returns the button to 0.6.
        image.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(0.2f, fab.getAlpha(), 0.001);
        image.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(0.6f, fab.getAlpha(), 0.001);

        click(R.id.fabtoolbar_fab);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        click(R.id.fabTbClose);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(0.6f, fab.getAlpha(), 0.001);
        // Closing the toolbar must not finish the activity; only the page's back button does.
        assertFalse(activity.isFinishing());

        ((View) image.getParent()).findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedDownloadSavesAJpegOnceAndCountsIt() throws Exception {
        // Granting storage up front lets the download run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();

        click(R.id.fabTbDownload);
        // The stored count for the tapped wallpaper 2 changes in the background, so the test waits
        // for it before checking the toast, the file and the remote record.
        until("the count", () -> local(2).getDownloadCount() == 1);

        assertTrue(ShadowToast.showedToast(text(R.string.img_downloaded)));
        assertEquals(1, savedJpegs().size());
        assertEquals(1, remoteRecord(2).getDownloadCount());

        // A second download of the same wallpaper must only report already_download and must write
        // no second file.
        click(R.id.fabTbDownload);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(text(R.string.already_download), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedJpegs().size());
    }

    @Test
    public void aDownloadThatCannotBeSavedShowsAnErrorAndCountsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        // Replacing the external storage folder with a plain file of the same name makes every
        // write beneath it fail.
        assertTrue(storage.delete() && storage.createNewFile());
        open();

        click(R.id.fabTbDownload);
        // The failure has to show msg_unknown_error, and the remote download count must stay 0.
        until("the error", () -> text(R.string.msg_unknown_error).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowToast.showedToast(text(R.string.img_downloaded)));
        assertEquals(0, remoteRecord(2).getDownloadCount());
    }

    @Test
    public void aRefusedPermissionShowsWhyItIsAsked() throws Exception {
        // No permission is granted, so the download click must request WRITE_EXTERNAL_STORAGE.
        open();

        click(R.id.fabTbDownload);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The test answers the request itself with a denial, using the request code the activity
        // sent. The activity must then show R.string.msg and save nothing.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(text(R.string.msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedJpegs().size());
    }

    /** Picks a choice in the wallpaper dialog and waits until the activity closes. */
    private WallpaperManager setWallpaper(int choice) throws Exception {
        open();
        click(R.id.fabTbSetWallpaper);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_wp_type_selector");
        // choice is the id of one button inside the dialog fragment's view.
        dialog.getView().findViewById(choice).performClick();
        // The activity finishes after the wallpaper is set, which can happen after background
        // work, so the test waits.
        until("the activity closes", () -> activity.isFinishing());
        return WallpaperManager.getInstance(activity);
    }

    @Test
    public void setAsWallpaperSetsTheHomeScreenCountsAndCloses() throws Exception {
        WallpaperManager manager = setWallpaper(R.id.btnSetHomeScreen);

        // The home screen choice alone must produce a FLAG_SYSTEM bitmap and no FLAG_LOCK bitmap.
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertTrue(ShadowToast.showedToast(text(R.string.wallpaper_updating)));
        assertTrue(ShadowToast.showedToast(text(R.string.wallpaper_set)));
        until("the count", () -> local(2).getUseWallpaperCount() == 1);
    }

    @Test
    public void theLockAndBothChoicesSetTheirScreens() throws Exception {
        WallpaperManager manager = setWallpaper(R.id.btnSetLockScreen);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        // Clears the bitmap left by the lock-only run, so the next checks see only what the
        // both-screens choice sets.
        ShadowWallpaperManager.reset();
        manager = setWallpaper(R.id.btnSetHomeLockScreen);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void theWallpaperDialogClosesWhenTheActivityIsRecreated() throws Exception {
        open();
        click(R.id.fabTbSetWallpaper);

        // After recreation the open dialog must not be restored into the new fragment manager.
        activity = controller.recreate().get();
        shadowOf(activity.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_wp_type_selector"));
    }

    @Test
    public void shareWritesAReadableJpegOpensAChooserAndCountsIt() throws Exception {
        open();

        activity.findViewById(R.id.fabTbShare).performClick();
        // Showing the dialog commits its transaction asynchronously, so pending transactions are
        // run before the progress dialog is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_progress_bar"));
        // The chooser is started from the Application context, so it is recorded on the
        // application's shadow rather than the activity's.
        until("the chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        try (InputStream in = activity.getContentResolver().openInputStream(
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM))) {
            // 0xFF 0xD8 is the JPEG start-of-image marker. Reading it through the content resolver
            // shows that the FileProvider URI resolves to a real JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        until("the count", () -> local(2).getShareCount() == 1);
    }
}
