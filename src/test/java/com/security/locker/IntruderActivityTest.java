/*
 * Covers the intruder-photo screen: its switch turns the photo flag on with a permission request
 * and off again, and its grid lists saved JPEG photos or shows an empty text. Files are written to
 * the app's files directory before the activity is built, because the listing loads in the
 * background and is polled with idleUntil.
 */
package com.security.locker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.locker.util.LockPrefs;
import app.locker.util.PermissionConstants;

import com.security.locker.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class IntruderActivityTest extends AppTest {

    @Test
    public void switchTurnsThePhotoFlagOnWithPermissionsAndOff() {
        IntruderActivity intruder = Robolectric.buildActivity(IntruderActivity.class).setup().get();

        // Turning the switch on stores the flag and asks for every permission in
        // PermissionConstants under request code 1007.
        intruder.photoCheckView.performClick();
        assertTrue(LockPrefs.getBoolean("intruderTakePhoton", false));
        ShadowActivity.PermissionsRequest request = shadowOf(intruder).getLastRequestedPermission();
        assertEquals(1007, request.requestCode);
        assertArrayEquals(PermissionConstants.permissions, request.requestedPermissions);

        // A result with one of the three permissions denied brings up an alert dialog shortly
        // afterwards; the 300 ms idle gives it time to appear.
        intruder.onRequestPermissionsResult(1007, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        // A second tap turns the flag off.
        intruder.photoCheckView.performClick();
        assertFalse(LockPrefs.getBoolean("intruderTakePhoton", true));
    }

    @Test
    public void gridShowsSavedPhotosOrTheEmptyText() throws Exception {
        IntruderActivity none = Robolectric.buildActivity(IntruderActivity.class).setup().get();
        // With no files saved, the empty text becomes visible once the background load ends.
        idleUntil(() -> none.emptyView.getVisibility() == View.VISIBLE);

        // A real 16 by 16 JPEG is written so the grid can decode a thumbnail; the text file beside
        // it must not be listed, so the count stays at 1.
        File photo = new File(app.getFilesDir(), "LOCK_20240102_030405.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new File(app.getFilesDir(), "notes.txt").createNewFile();
        IntruderActivity intruder = Robolectric.buildActivity(IntruderActivity.class).setup().get();
        idleUntil(() -> intruder.photoAdapter.getItemCount() > 0);
        assertEquals(1, intruder.photoAdapter.getItemCount());
        assertEquals(View.GONE, intruder.emptyView.getVisibility());

        RecyclerView grid = intruder.findViewById(R.id.recycler_view);
        // Polls the first cell until it is laid out and its image has loaded.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView).getDrawable() != null);
    }
}
