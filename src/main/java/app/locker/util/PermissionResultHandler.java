/*
 * Callback for the camera and storage request. It does nothing when all three results are granted,
 * and otherwise shows an OK-only dialog over the top activity built from string resources. It
 * reads grantResults at indexes 0, 1 and 2, so fewer than three results throws
 * ArrayIndexOutOfBoundsException.
 */
package app.locker.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import app.lifecycle.ActivityStack;
import com.security.locker.app.R;

public final class PermissionResultHandler implements PermissionHelper.PermissionResultCallback {

    private final PermissionConstants.PermissionListener owner;
    private final Context context;

    public PermissionResultHandler(PermissionConstants.PermissionListener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPermissionResult(String[] permission, int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String title = context.getString(R.string.permission_01);
        String message = context.getString(R.string.permission_05);
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.instance.getTopActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new FlagClickListener(true));
        builder.show();
    }
}
