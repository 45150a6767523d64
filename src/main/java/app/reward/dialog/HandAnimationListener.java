package app.reward.dialog;

import android.animation.ValueAnimator;

import app.util.AppUtils;

/**
 * Moves the hand diagonally up and to the left as the animated value rises and falls.
 */
public class HandAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final GuideSubscribeDialog attachDialog;
    public float offsetDp;
    public HandAnimationListener(GuideSubscribeDialog dialog) {
        this.attachDialog = dialog;
        // Despite its name, this value holds pixels, because it is converted from 10 dp.
        offsetDp = AppUtils.dpToPx(10);
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        this.attachDialog.handView.setTranslationX(-val);
        // Y is shifted 10 dp further than X. At the 20 dp peak the hand sits at (-20 dp, -30 dp).
        this.attachDialog.handView.setTranslationY(-(val + offsetDp));
    }
}
