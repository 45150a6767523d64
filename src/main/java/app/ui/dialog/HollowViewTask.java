/*
 * Runnable that calls HollowView.refresh on the view it holds, so the refresh can be posted as a
 * task.
 */
package app.ui.dialog;

import com.security.locker.view.HollowView;

public class HollowViewTask implements Runnable {
    public final HollowView hollowView;

    public HollowViewTask(HollowView hv) {
        hollowView = hv;
    }

    @Override
    public void run() {
        HollowView.refresh(hollowView);
    }

}
