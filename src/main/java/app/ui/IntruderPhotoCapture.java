/*
 * Takes one photo from the camera preview once the lock activity's autofocus has finished. The
 * first frame seen after autoFocusDone is converted from YUV to an RGBA bitmap with RenderScript
 * and written as a JPEG into the app's files directory. The preview callback is then removed, and
 * the camera is stopped and released on a background thread. Frames that arrive before autofocus
 * completes are ignored. The saved .jpg files are the ones IntruderPhotoLoader later lists.
 */
package app.ui;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.security.locker.AppLockActivity;
import com.security.locker.app.AppLockerApplication;

import app.locker.task.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IntruderPhotoCapture implements Camera.PreviewCallback {

    public final AppLockActivity activity;

    public IntruderPhotoCapture(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // AutoFocusListener sets this flag; until then every frame returns without doing any work.
        if (activity.autoFocusDone) {
            RenderScript rs = RenderScript.create(AppLockerApplication.instance);
            ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic =
                    ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

            // Save the bitmap to files directory
            Date now = new Date(System.currentTimeMillis());
            // The quoted LOCK is a literal, so names are LOCK_ followed by the date and time to
            // the second, plus .jpg. Two captures in the same second get the same name, and the
            // later one replaces the earlier file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'LOCK'_yyyyMMdd_HHmmss");
            String filename = dateFormat.format(now) + ".jpg";

            // The output size comes from the preview size, while the input allocation below is
            // sized from the raw byte count instead.
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            // Convert the YUV preview frame into an RGBA bitmap.
            Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(data.length);
            // The input is a flat byte buffer the length of the frame data, which the intrinsic
            // reads as YUV; the output is width by height RGBA_8888, matching the ARGB_8888 bitmap
            // it is copied into.
            Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            in.copyFrom(data);
            yuvToRgbIntrinsic.setInput(in);
            yuvToRgbIntrinsic.forEach(out);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.copyTo(result);
            // The allocations, the script and the context are destroyed once the pixels are in the
            // bitmap, since a new RenderScript context is created for every capture.
            in.destroy();
            out.destroy();
            yuvToRgbIntrinsic.destroy();
            rs.destroy();

            FileOutputStream outStream = null;
            try {
                // Built from the files directory path plus the generated name; an existing file
                // with that name is overwritten.
                File file = new File(AppLockerApplication.instance.getFilesDir().getPath() + "/" + filename);
                outStream = new FileOutputStream(file);
                // Quality 100 is the JPEG maximum. The stream is flushed only when compression
                // succeeds, and closed in any case.
                if (result.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                    outStream.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Clearing the callback stops later preview frames from reaching this method.
            activity.camera.setPreviewCallback(null);
            // Stop and release run on the executor rather than in the preview callback. Any
            // exception there is printed, and in that case the camera field may stay set.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.camera.stopPreview();
                        activity.camera.release();
                        activity.camera = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
