/*
 * Counts a RewardDialog down on the main thread, one second per run. Each run writes minutes and
 * seconds into the dialog's gradient text views, takes 1000 ms off remainTime and posts itself
 * again after a second. When the time is used up it dismisses the dialog instead, and it stops
 * quietly once the dialog is no longer added.
 */
package app.reward.dialog;

import app.locker.task.TaskExecutor;

import java.util.Locale;

public class RewardCountdown implements Runnable {

    public final RewardDialog dialog;
    public long remainTime;
    public final long duration;

    public RewardCountdown(RewardDialog dialog, long duration) {
        this.dialog = dialog;
        this.duration = duration;
        remainTime = duration;
    }
    @Override
    public void run() {
        if (!dialog.isAdded()) {
            return;
        }
        long time = remainTime;
        long hours = time / (60 * 60 * 1000);
        // Hours are dropped from the display: 3723000 ms (1 h 2 min 3 s) shows 02 and 03.
        time -= hours * 60 * 60 * 1000;
        long minutes = time / (60 * 1000);
        time -= minutes * 60 * 1000;
        long seconds = time / 1000;
        dialog.minutesView.setText(String.format(Locale.ENGLISH,"%02d", minutes));
        dialog.secondsView.setText(String.format(Locale.ENGLISH, "%02d", seconds));
        remainTime -= 1000;
        // With a duration of 0, the first run shows 00:00, drops remainTime to -1000 and dismisses
        // at once.
        if (remainTime >= 0) {
            TaskExecutor.getInstance().postToMainDelayed(this, 1000);
        } else {
            dialog.dismissWhenResumed();
        }
    }
}
