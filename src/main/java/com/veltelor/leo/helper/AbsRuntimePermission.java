/*
 * Lets subclasses run an action, keyed by request code, once its permissions are present.
 * requestAppPermissions either calls onPermissionsGranted at once or asks the system, and
 * onRequestPermissionsResult later completes the same request code. The refusal message is stored
 * per request code so that the separate callback can find it.
 */
package com.veltelor.leo.helper;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.widget.Toast;

/**
 * Base activity that asks for runtime permissions and calls onPermissionsGranted once all of
 * them are granted, or shows the given message when one is refused.
 */
public abstract class AbsRuntimePermission extends FragmentActivity {
    private final SparseIntArray messages = new SparseIntArray();

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] permissions, int messageRes, int requestCode) {
        // Stored before asking, because the denial toast in onRequestPermissionsResult looks the
        // message up by this code. Reusing a code overwrites the older message.
        messages.put(requestCode, messageRes);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission is enough to request the whole array. The answer
                // arrives later in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        // Reached only when every permission is already granted, so the action runs synchronously
        // with no dialog.
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // One denial fails the whole request; for example, results {GRANTED, DENIED} leave
            // granted false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            Toast.makeText(this, messages.get(requestCode), Toast.LENGTH_LONG).show();
        }
    }
}
