/*
 * Starts the third reel's smooth scroll to the spun symbol; RewardDialog posts it 400 ms after the
 * first reel starts.
 */
package app.reward.dialog;

public class ScrollThirdRunnable implements Runnable {

    public final RewardDialog rewardDialog;
    public final int index;

    public ScrollThirdRunnable(RewardDialog rewardDialog, int index) {
        this.rewardDialog = rewardDialog;
        this.index = index;
    }
    @Override
    public void run() {
        // Uses the same target as the other reels, so all three end on the same symbol.
        this.rewardDialog.thirdRecycler.smoothScrollToPosition(this.rewardDialog.rewardTypeCount * 100 + index);
    }
}
