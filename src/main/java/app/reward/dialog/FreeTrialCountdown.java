/*
 * Counts a FreeTrialDialog down on the main thread, one second per run. Each run writes the
 * remaining minutes and seconds into the dialog's two text views, takes 1000 ms off remainTime and
 * posts itself again a second later. When the time is used up it dismisses the dialog instead.
 */
package app.reward.dialog;

import app.locker.task.TaskExecutor;

import java.util.Locale;

public class FreeTrialCountdown implements Runnable {

    public final FreeTrialDialog dialog;
    public long remainTime;
    public final long duration;
    public FreeTrialCountdown(FreeTrialDialog dialog, long duration) {
        this.dialog = dialog;
        this.duration = duration;
        remainTime = duration;
    }
    @Override
    public void run() {
        // Stops the self-posting chain once the dialog is no longer added (dismissed or detached),
        // so views are not updated afterwards.
        if (!dialog.isAdded()) {
            return;
        }
        long time = remainTime;
        // Hours are split off but never shown, so the minutes field is the remainder below 60;
        // 30000 ms gives 0 h, 0 min, 30 s and shows 00 and 30.
        long hours = time / (60 * 60 * 1000);
        time -= hours * 60 * 60 * 1000;
        long minutes = time / (60 * 1000);
        time -= minutes * 60 * 1000;
        long seconds = time / 1000;
        dialog.tvMinutes.setText(String.format(Locale.ENGLISH, "%02d", minutes));
        dialog.tvSeconds.setText(String.format(Locale.ENGLISH, "%02d", seconds));
        remainTime -= 1000;
        // Starting from 30000 ms, the run that shows 00:00 drops remainTime to -1000 and takes the
        // dismiss branch. That is the 31st run, about 30 s after the first.
        if (remainTime >= 0) {
            TaskExecutor.getInstance().postToMainDelayed(this, 1000);
        } else {
            dialog.dismissWhenResumed();
        }
    }
}
