/*
 * Pairs a Camera with the SurfaceHolder used with it, as two public mutable fields.
 */
package app.locker.util;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraHolder {
    public Camera camera;
    public SurfaceHolder surfaceHolder;

    public CameraHolder(Camera camera, SurfaceHolder surfaceHolder) {
        this.camera = camera;
        this.surfaceHolder = surfaceHolder;
    }
}
