/*
 * Ticks an AdDialog's countdown once per second on a handler, and shows the rewarded video when it
 * ends unless the user already did.
 */
package app.ui;

import android.os.Handler;

import com.security.locker.app.R;

import app.util.AppUtils;

public class CountdownTask implements Runnable {
    public int remaining;
    public final AdDialog dialog;
    public final int totalSeconds;
    public final Handler handler;

    public CountdownTask(AdDialog dialog, int seconds, Handler handler) {
        this.dialog = dialog;
        this.totalSeconds = seconds;
        this.handler = handler;
        this.remaining = totalSeconds;
    }

    @Override
    public void run() {
        // Stops the countdown for good once the dialog is dismissed or detached.
        if (!dialog.isAdded()) {
            return;
        }
        // Starting from 10, the first run shows 9 and the tenth shows 0, nine seconds later; the
        // eleventh run makes remaining -1 and shows the video unless userClosed is set.
        remaining -= 1;
        if (remaining >= 0) {
            dialog.countDownView.setText(AppUtils.getStringRes(R.string.ad_01, remaining));
            handler.postDelayed(this, 1000);
        } else {
            if (!dialog.userClosed) {
                dialog.adLoader.show();
            }
        }
    }
}
