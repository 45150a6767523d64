/*
 * Shows a prepared FreeTrialDialog in the current activity; RewardDialog posts it with a delay.
 */
package app.reward.dialog;

public class ResultRunnable implements Runnable {

    public final FreeTrialDialog dialog;

    public ResultRunnable(RewardDialog rewardDialog, FreeTrialDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
        this.dialog.showInCurrentActivity();
    }
}
