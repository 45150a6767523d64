/*
 * Turns GuideSubscribeDialog's animator value into a diagonal up-left offset of the hand image.
 */
package app.reward.dialog;

import android.animation.ValueAnimator;

import app.util.AppUtils;

public class HandAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final GuideSubscribeDialog dialog;
    public float offsetPx;
    public HandAnimationListener(GuideSubscribeDialog dialog) {
        this.dialog = dialog;
        // Adds a constant 10 dp upward lift, so the hand never rests at its laid-out Y.
        offsetPx = AppUtils.dpToPx(10);
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        this.dialog.handView.setTranslationX(-val);
        // At value 0 the hand is at X 0 and Y -10 dp; at the 20 dp peak it is at X -20 dp and Y
        // -30 dp.
        this.dialog.handView.setTranslationY(-(val + offsetPx));
    }
}
