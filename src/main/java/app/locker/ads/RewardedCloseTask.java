/*
 * Cleans up after a rewarded video closes. The target's owner hears only if a show was pending.
 * Both request flags are cleared last.
 */
package app.locker.ads;

import app.ui.CountdownAdListener;

public class RewardedCloseTask implements Runnable {
    public final RewardedVideoManager manager;
    public final boolean rewarded;

    public RewardedCloseTask(RewardedVideoManager manager, boolean rewarded) {
        this.manager = manager;
        this.rewarded = rewarded;
    }

    @Override
    public void run() {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismissWhenResumed();
        }
        if (manager.target != null && manager.pendingShow) {
            ((CountdownAdListener) manager.target).owner.onAdClosed();
        }
        // After three failed loads no reload starts here. RewardedVideoManager.show loads again
        // itself in that case.
        if (manager.retryCount < 3) {
            manager.initAd();
        }
        manager.pendingShow = false;
        manager.showRequested = false;
    }
}
