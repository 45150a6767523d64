/*
 * Shows a pattern lock for the app named by the lockPackageName extra and loads that app's icon
 * and label in a background task. A matching pattern finishes the activity. A wrong one vibrates
 * and, when the intruder photo preference is on, posts takeIntruderPhoto to the main thread. That
 * method opens the first front-facing camera, picks preview and picture sizes, and starts a
 * preview on the layout's SurfaceView. It then hands off to AutoFocusListener and
 * IntruderPhotoCapture, which share autoFocusDone. lockApp is the static entry point: it finishes
 * any open lock screens, starts a new one in a new task and schedules a 500 ms check on the static
 * isShowing flag.
 */
package com.security.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.AppUtils;
import app.ui.AutoFocusListener;
import app.ui.IntruderPhotoCapture;
import app.info.AppInfo;
import app.lifecycle.ActivityStack;
import app.lifecycle.LockScreenActivity;
import app.locker.task.BackgroundTask;
import app.locker.task.TaskExecutor;
import app.locker.util.CameraHolder;
import app.locker.util.LockPrefs;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import java.io.IOException;
import java.util.List;

/**
 * 说明 : 应用锁界面，输错图案时使用SurfaceView拍摄照片
 */
public class AppLockActivity extends LockScreenActivity {
    public boolean previewing;
    public Vibrator vibrator;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * Set from cameraHolder.camera only after a preview has started; it is still null in onCreate,
     * so the CameraHolder built there starts without a camera.
     */
    public Camera camera;

    /**
     * Keeps the camera and the SurfaceView holder together; takeIntruderPhoto writes the holder's
     * camera field.
     */
    public CameraHolder cameraHolder;
    /**
     * Set by AutoFocusListener; IntruderPhotoCapture saves a frame once it is true.
     */
    public boolean autoFocusDone;
    /**
     * onCreate sets this true. lockApp resets it to false, and lockShownCheck reads it 500 ms later.
     */
    public static boolean isShowing;
    /**
     * The pending toast check, kept static so the next lockApp call can cancel it before posting a
     * new one.
     */
    public static Runnable lockShownCheck;
    /**
     * Counts wrong patterns since the last photo; takeIntruderPhoto resets it to 0.
     */
    public int failedAttempts = 0;

    /**
     * Takes the activity as a parameter so the Runnable posted from the pattern listener can call
     * it. It runs on the main thread through postToMain, so the camera is opened there and its
     * callbacks arrive on that thread.
     */
    public static void takeIntruderPhoto(AppLockActivity appLockActivity) {
        Logger.log("密码错误超过3次,拍照图片");
        appLockActivity.failedAttempts = 0;
        CameraHolder cameraHolder = appLockActivity.cameraHolder;
        boolean previewStarted = false;
        Camera openedCamera = null;
        try {
            // 打开前置摄像头
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            int cameraId;
            // If no camera faces front, the loop ends with cameraId equal to the camera count.
            // Opening that id throws, the catch swallows it, and openedCamera stays null.
            for (cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            openedCamera = Camera.open(cameraId);
            // The holder only gets a camera when open succeeded.
            cameraHolder.camera = openedCamera;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (openedCamera != null) {
            Camera.Parameters parameters = openedCamera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // 预览尺寸: 优先与屏幕尺寸完全一致，其次宽或高一致，否则取最大的
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            if (previewSizes != null) {
                int count = previewSizes.size();
                Camera.Size matchedSize = null;
                Camera.Size largestSize = null;
                Camera.Size firstPartialSize = null;
                Camera.Size smallerPartialSize = null;
                for (int index = 0; index < count; index++) {
                    Camera.Size size = previewSizes.get(index);
                    // A size replaces largestSize only when both sides are at least as large, so
                    // the result depends on list order. For example, after 1920x1080, a 1440x1440
                    // size is skipped because its width is smaller.
                    if (largestSize == null || size.width >= largestSize.width && size.height >= largestSize.height) {
                        largestSize = size;
                    }
                    // A size equal to the screen on both sides is an exact match, and the last
                    // exact match in the list wins.
                    if (size.width == AppUtils.getScreenWidth() && size.height == AppUtils.getScreenHeight()) {
                        matchedSize = size;
                    } else if (size.width == AppUtils.getScreenWidth() || size.height == AppUtils.getScreenHeight()) {
                        if (firstPartialSize == null) {
                            firstPartialSize = size;
                        } else if (size.width < AppUtils.getScreenWidth() || size.height < AppUtils.getScreenHeight()) {
                            smallerPartialSize = size;
                        }
                    }
                }
                // Priority is exact match, then the first partial match, then a later smaller
                // partial match, then the largest size. For example, with a 1280x720 screen and
                // sizes 1920x1080, 1280x960 and 640x480, there is no exact match, so 1280x960
                // becomes the preview size instead of the largest, 1920x1080.
                if (matchedSize == null) {
                    matchedSize = firstPartialSize;
                }
                if (matchedSize != null) {
                    smallerPartialSize = matchedSize;
                }
                if (smallerPartialSize != null) {
                    largestSize = smallerPartialSize;
                }
                parameters.setPreviewSize(largestSize.width, largestSize.height);
            }
            // 图片尺寸: 不小于预览尺寸且宽高比相同的最大尺寸，否则取最大的
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            // Read back from parameters, so it reflects the size just set, or the camera's default
            // when the supported list was null.
            Camera.Size previewSize = parameters.getPreviewSize();
            float previewRatio;
            if (previewSize != null) {
                previewRatio = (float) previewSize.width / previewSize.height;
            } else {
                // A ratio of 0 turns off the aspect match below, leaving only the largest size.
                previewRatio = 0.0F;
            }
            if (pictureSizes != null) {
                int count = pictureSizes.size();
                Camera.Size matchedSize = null;
                Camera.Size largestSize = null;
                for (int index = 0; index < count; index++) {
                    Camera.Size size = pictureSizes.get(index);
                    if (largestSize == null || size.width >= largestSize.width && size.height >= largestSize.height) {
                        largestSize = size;
                    }
                    if (previewRatio > 0.0F) {
                        int width = size.width;
                        if (width >= previewSize.width) {
                            int height = size.height;
                            // Ratios are compared with exact float equality. With a 1280x960
                            // preview (4:3), 2592x1944 matches because its quotient rounds to the
                            // same float, while 1920x1080 does not.
                            if (height >= previewSize.height && (float) width / height == previewRatio
                                    && (matchedSize == null || width >= matchedSize.width && height >= matchedSize.height)) {
                                matchedSize = size;
                            }
                        }
                    }
                }
                // When no size is at least as large as the preview with the same ratio, the
                // picture size falls back to the largest one.
                if (matchedSize == null) {
                    matchedSize = largestSize;
                }
                parameters.setPictureSize(matchedSize.width, matchedSize.height);
            }
            try {
                // The preview must draw into the SurfaceView's holder. If that fails, the camera
                // is released and cleared, so no preview starts.
                cameraHolder.camera.setPreviewDisplay(cameraHolder.surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
                cameraHolder.camera.setPreviewCallback(null);
                cameraHolder.camera.stopPreview();
                cameraHolder.camera.release();
                cameraHolder.camera = null;
            }
            // Read from cameraHolder rather than openedCamera, because the catch above may have
            // cleared it.
            Camera previewCamera = cameraHolder.camera;
            if (previewCamera != null) {
                previewCamera.startPreview();
                previewStarted = true;
            }
        }
        if (previewStarted) {
            (appLockActivity.camera = appLockActivity.cameraHolder.camera).getParameters().getSupportedFocusModes();
            // Autofocus and the frame callback are set only once the preview is running, which is
            // why previewStarted guards them. IntruderPhotoCapture waits for the focus result
            // before it saves a frame.
            appLockActivity.camera.autoFocus(new AutoFocusListener(appLockActivity));
            appLockActivity.camera.setPreviewCallback(new IntruderPhotoCapture(appLockActivity));
        }
    }

    /**
     * Empty so the back key cannot leave the lock screen without the pattern.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        // Marks the screen as shown, so the 500 ms check posted by lockApp shows no toast.
        isShowing = true;
        setContentView(R.layout.activity_app_lock);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ImageView logoView = findViewById(R.id.logo);
        TextView appNameView = findViewById(R.id.app_name);
        surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // camera is still null here; takeIntruderPhoto fills in the holder's camera later.
        cameraHolder = new CameraHolder(camera, surfaceHolder);
        final String lockPackageName = getIntent().getStringExtra("lockPackageName");
        // doInBackground looks up the package and returns an AppInfo, which onPostExecute puts
        // into the logo and name views.
        TaskExecutor.getInstance().executeTask(null, new BackgroundTask() {
            @Override
            public Object doInBackground(Object obj) {
                AppInfo appInfo = new AppInfo();
                try {
                    PackageManager packageManager = getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockPackageName, 0);
                    appInfo.icon = applicationInfo.loadIcon(packageManager);
                    appInfo.label = String.valueOf(applicationInfo.loadLabel(packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return appInfo;
            }

            @Override
            public void onPostExecute(Object obj) {
                AppInfo appInfo = (AppInfo) obj;
                logoView.setImageDrawable(appInfo.icon);
                appNameView.setText(appInfo.label);
            }
        });
        final PatternLockView lockView = findViewById(R.id.lock_view);
        class LockViewListener implements PatternLockViewListener {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String patternString = PatternLockUtils.patternToString(lockView, pattern);
                // A pattern string shorter than 3 characters is cleared and does not count as a
                // wrong attempt.
                if (patternString.length() < 3) {
                    lockView.clearPattern();
                } else {
                    // With no stored "lockPassword", the default null never equals a non-empty
                    // string, so every pattern fails.
                    if (TextUtils.equals(patternString, LockPrefs.getString("lockPassword", null))) {
                        finish();
                    } else {//输入密码错误
                        failedAttempts++;
                        // Waits 100 ms and vibrates 100 ms, twice; a repeat index of -1 plays the
                        // pattern once.
                        vibrator.vibrate(new long[]{100, 100, 100, 100}, -1);
                        // 输错密码且开启了入侵者拍照时拍照片
                        if (failedAttempts >= 1 && LockPrefs.getBoolean("intruderTakePhoton", false)) {
                            TaskExecutor.getInstance().postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    takeIntruderPhoto(AppLockActivity.this);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onCleared() {
            }
        }
        lockView.addPatternLockListener(new LockViewListener());
    }

    /**
     * Static so it can be called with just a package name; it finishes existing lock screens
     * first, then starts a new instance for this package.
     */
    public static void lockApp(String lockPackageName) {
        Logger.log("锁定 " + lockPackageName);
        finishLockScreens();
        Intent intent = new Intent();
        intent.putExtra("lockPackageName", lockPackageName);
        // NEW_TASK is required because the application context, not an activity, starts this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppLockerApplication.instance, AppLockActivity.class);
        AppLockerApplication.instance.startActivity(intent);
        // Cleared after starting the activity; the new activity's onCreate sets it true again, and
        // the delayed check reads it.
        isShowing = false;
        // Cancelling the previous check means repeated calls leave only the latest one pending.
        TaskExecutor.getInstance().cancelMainTask(lockShownCheck);
        // 500ms后锁屏界面仍未显示时给出提示
        lockShownCheck = new Runnable() {

            @Override
            public void run() {
                if (!isShowing) {
                    Toast.makeText(AppLockerApplication.instance, R.string.lock_03, Toast.LENGTH_SHORT).show();
                }
            }
        };
        TaskExecutor.getInstance().postToMainDelayed(lockShownCheck, 500);
    }

    public static void finishLockScreens() {
        // Finishes every AppLockActivity found in ActivityStack's list.
        for (Activity activity : ActivityStack.instance.activities) {
            if (activity instanceof AppLockActivity) {
                activity.finish();
            }
        }
    }
}
