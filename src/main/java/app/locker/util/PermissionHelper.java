/*
 * Requests runtime permissions from the top activity and routes the result to a callback.
 * requestPermissions checks each permission and, if all are granted, posts the callback at once.
 * Otherwise it stores the callback under a key built from the permission names. It may show a
 * rationale dialog, then asks the system with request code 1007. The activity's result has to
 * reach dispatchResults, which finds the callback by the same key, removes it and posts it 300 ms
 * later.
 */
package app.locker.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.lifecycle.ActivityStack;
import app.locker.task.TaskExecutor;
import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import java.util.HashMap;

public class PermissionHelper {

    public interface PermissionResultCallback {
        @SuppressWarnings("all")
        public void onPermissionResult(String[] permissions, int[] results);
    }

    /**
     * Keyed by permissionsKey, so a second pending request for the same permission list replaces
     * the first callback; all access synchronizes on the map.
     */
    private static HashMap<String, PermissionResultCallback> pendingCallbacks = new HashMap<>();

    /**
     * Returns false only when there is no top activity, and the callback is then never called.
     * Otherwise it returns true, whether the result is immediate or pending.
     */
    public static boolean requestPermissions(final String[] permissions, String title,
                                             String msg, final PermissionResultCallback callback) {
        final Activity activity = ActivityStack.instance.getTopActivity();
        if (activity == null) {
            return false;
        }
        int[] results = new int[permissions.length];
        boolean allGranted = true, shouldShow = false;
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            int result = ContextCompat.checkSelfPermission(AppLockerApplication.instance, p);
            results[i] = result;
            // shouldShow becomes true if any denied permission wants a rationale shown.
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    shouldShow = true;
                }
            }
        }
        if (allGranted) {
            final int[] finalResults = results;
            // Posted rather than called directly, so the callback always runs later on the main
            // thread, as on the denied path.
            TaskExecutor.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onPermissionResult(permissions, finalResults);
                }
            });
            return true;
        } else {
            synchronized (pendingCallbacks) {
                pendingCallbacks.put(permissionsKey(permissions), callback);
            }
            // The rationale dialog shows only when the system asks for one and msg is non-empty.
            // It cannot be cancelled, so the request goes out only after the user presses OK.
            if (shouldShow && !TextUtils.isEmpty(msg)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setCancelable(false);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, 1007);
                    }
                };
                builder.setPositiveButton(R.string.ok, listener);
                builder.show();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 1007);
            }
        }
        return true;
    }

    public static void dispatchResults(final String[] permissions, final int[] results) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.size() == 0) {
                return;
            }
            // Removing the entry means each stored callback fires at most once; results for a
            // permission list with no stored callback are ignored.
            final PermissionResultCallback callback = pendingCallbacks.remove(permissionsKey(permissions));
            if (callback == null) {
                return;
            }
            // Posted while holding the lock, but the callback itself runs on the main thread 300
            // ms later.
            TaskExecutor.getInstance().postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onPermissionResult(permissions, results);
                }
            }, 300);
        }
    }

    /**
     * Concatenates the last dot-separated segment of each name, skipping null or empty ones. For
     * example, android.permission.CAMERA then android.permission.READ_EXTERNAL_STORAGE gives
     * CAMERAREAD_EXTERNAL_STORAGE. Order matters, so dispatchResults must receive the permissions
     * in the request's order for the lookup to match.
     */
    public static String permissionsKey(final String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            // A name with no dots yields itself as the only segment. A name made only of dots
            // splits to an empty array and is skipped.
            String[] arr = permission.split("\\.");
            if (arr.length == 0) {
                continue;
            }
            builder.append(arr[arr.length - 1]);
        }
        return builder.toString();
    }

}
