/*
 * Refreshes the exit dialog's guide content on each run. It picks one random index for a name and
 * its avatar, fades the underlined name in, and writes a guide line with a random number from 1 to
 * 10 and a price, highlighting the number. It then reposts itself on the main thread every 2 s. A
 * run after the dialog is no longer added returns without reposting, which ends the loop.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.security.locker.app.R;

import app.locker.task.TaskExecutor;
import app.util.AppUtils;

public class GuideTextRotator implements Runnable {
    public final ExitDialog dialog;
    public final String[] guideTexts;
    public final int[] guideImages;

    public GuideTextRotator(ExitDialog exitDialog, String[] exitTexts, int[] exitImages) {
        this.dialog = exitDialog;
        this.guideTexts = exitTexts;
        this.guideImages = exitImages;
    }

    @Override
    public void run() {
        if (!dialog.isAdded()) {
            return;
        }
        // Math.random() is in [0, 1), so i ranges from 0 to length - 1, and the same i indexes
        // guideImages.
        int i = (int) (Math.random() * guideTexts.length);

        SpannableString text = new SpannableString(guideTexts[i]);
        // Text inserted at either end is not covered.
        text.setSpan(new UnderlineSpan(), 0, guideTexts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.avatarView.setImageResource(guideImages[i]);
        dialog.nameView.setText(text);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dialog.nameView, "alpha", 0.0F, 1.0F);
        objectAnimator.setDuration(400);
        objectAnimator.start();

        // Gives a value from 1 to 10, e.g. a random value of 0.95 gives 9.5 + 1 = 10.5, which the
        // cast turns into 10.
        int age = (int) (Math.random() * 10 + 1);
        String guide = AppUtils.getStringRes(R.string.main_guide_5, age);
        dialog.guideView.setText(guide);
        // Reads the text just set as a format template and fills in the price; it may also
        // register a listener that rewrites the text later, when the product price arrives.
        AppUtils.updatePrice(dialog.guideView);

        String payText = dialog.guideView.getText().toString();
        SpannableString payStr = new SpannableString(payText);
        // The span covers characters 14 up to 14 plus the digit count of age, e.g. 14 to 15 for 7
        // and 14 to 16 for 10.
        payStr.setSpan(new ForegroundColorSpan(0xff2e7cff), 14, 14 + ("" + age).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payStr.setSpan(new UnderlineSpan(), 14, 14 + ("" + age).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.guideView.setText(payStr);

        // Reschedules itself every 2 s and stops once the dialog is dismissed or detached.
        TaskExecutor.getInstance().postToMainDelayed(this, 2000);
    }
}
