/*
 * Drives FirebaseConfigHelper.loadConfig from a real MainActivity, pointing the remote config at a
 * properties file through the firebase.remoteconfig system property. loadConfig hands its value to
 * a callback, so the helper collects it into a list and waits until the list is non-empty.
 */
package com.veltelor.leo;

import static com.veltelor.leo.TestSupport.reset;
import static com.veltelor.leo.TestSupport.until;
import static org.junit.Assert.assertEquals;

import com.veltelor.leo.activities.MainActivity;
import com.veltelor.leo.firebase.FirebaseConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** FirebaseConfigHelper.loadConfig in an activity. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    private String loadConfig() throws Exception {
        final List<String> values = new ArrayList<>();
        // values::add is the callback; it may run after loadConfig returns, which is why the wait
        // below is needed.
        new FirebaseConfigHelper(Robolectric.setupActivity(MainActivity.class)).loadConfig(values::add);
        until("the config", () -> !values.isEmpty());
        return values.get(0);
    }

    @Test
    public void aSuccessfulFetchHandsOnTheFetchedValue() throws Exception {
        File file = File.createTempFile("remote-config", ".properties");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("SHOW_LIST_ADS=false\n");
        }
        // The file holds SHOW_LIST_ADS=false, so a successful fetch has to yield the string false.
        System.setProperty("firebase.remoteconfig", file.getPath());

        assertEquals("false", loadConfig());
    }

    @Test
    public void aFailedFetchHandsOnTheDefault() throws Exception {
        // A path that does not exist makes the fetch fail, so loadConfig must fall back to its
        // default, which is expected to be true.
        System.setProperty("firebase.remoteconfig", "/missing/remote-config.properties");

        assertEquals("true", loadConfig());
    }
}
