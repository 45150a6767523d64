/*
 * Marks the lock activity's autofocus as finished when the camera reports a focus result, whether
 * or not focusing succeeded.
 */
package app.ui;

import android.hardware.Camera;

import com.security.locker.AppLockActivity;

public class AutoFocusListener implements Camera.AutoFocusCallback {

    public final AppLockActivity activity;

    public AutoFocusListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.activity.autoFocusDone = true;
    }
}
