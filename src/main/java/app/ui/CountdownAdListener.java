/*
 * Holds the AdDialog it is created for and serves as the rewarded video manager's target.
 */
package app.ui;

import app.locker.ads.RewardedVideoManager;

public class CountdownAdListener implements RewardedVideoManager.RewardedTarget {
    public final AdDialog owner;

    public CountdownAdListener(AdDialog dialog) {
        this.owner = dialog;
    }
}
