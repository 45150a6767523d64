/*
 * Starts the second reel's smooth scroll to the spun symbol; RewardDialog posts it 200 ms after
 * the first reel starts.
 */
package app.reward.dialog;

public class ScrollSecondRunnable implements Runnable {

    public final RewardDialog rewardDialog;
    public final int index;

    public ScrollSecondRunnable(RewardDialog rewardDialog, int index) {
        this.rewardDialog = rewardDialog;
        this.index = index;
    }
    public void run() {
        // Uses the same target as the first reel: 300 for free trial or 301 for remove ads.
        this.rewardDialog.secondRecycler.smoothScrollToPosition(rewardDialog.rewardTypeCount * 100 + index);
    }
}
