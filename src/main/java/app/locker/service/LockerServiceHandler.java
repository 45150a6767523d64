/*
 * Drives a polling loop for AppLockerService on the given looper. Each message runs the service's
 * foreground-app check. Unless the service reports the screen off, it then queues message 1 again
 * through the service's handler, 30 ms later.
 */
package app.locker.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.security.locker.service.AppLockerService;

public class LockerServiceHandler extends Handler {

    private final AppLockerService service;

    public LockerServiceHandler(final AppLockerService service, final Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        AppLockerService.checkForegroundApp(service);
        if (!service.screenOff) {
            service.handler.sendEmptyMessageDelayed(1, 30);
        }
    }
}
