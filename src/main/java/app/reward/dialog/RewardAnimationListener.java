/*
 * Maps RewardDialog's 0-to-1 animator progress onto the highlight image's position and size,
 * pulsing it up-left and slightly larger.
 */
package app.reward.dialog;

import android.animation.ValueAnimator;

import app.util.AppUtils;

public class RewardAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final RewardDialog dialog;
    public float maxOffsetPx;
    public float scaleStep;

    public RewardAnimationListener(RewardDialog dialog) {
        this.dialog =  dialog;
        // The highlight moves by up to 12 dp on each axis and grows by up to 10%.
        maxOffsetPx = AppUtils.dpToPx(12);
        scaleStep = 0.1f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        float offset = progress * maxOffsetPx;
        // At progress 0.5 the offset is 6 dp and the scale is 1.05; at 1 they are 12 dp and 1.1.
        float scale = progress * scaleStep + 1;
        this.dialog.highlightView.setTranslationX(- offset);
        // The extra 20 dp lift is always applied, even at progress 0.
        this.dialog.highlightView.setTranslationY(- offset - AppUtils.dpToPx(20));
        this.dialog.highlightView.setScaleX(scale);
        this.dialog.highlightView.setScaleY(scale);
    }
}
