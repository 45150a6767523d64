/*
 * Holds the camera and external storage read and write permissions that are requested together,
 * plus an empty marker interface for permission owners.
 */
package app.locker.util;

import android.Manifest;

public class PermissionConstants {

    public static final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionListener {
    }
}
