/*
 * Links the result dialog's dismissal to the RewardDialog that opened it.
 */
package app.reward.dialog;

import android.content.DialogInterface;

public class RewardDismissListener implements DialogInterface.OnDismissListener {

    public final RewardDialog rewardDialog;

    public RewardDismissListener(RewardDialog rewardDialog) {
        this.rewardDialog = rewardDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the result dialog also closes the reward dialog, once it is resumed.
        this.rewardDialog.dismissWhenResumed();
    }

}
