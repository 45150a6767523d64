/*
 * Shows a full-screen exit page that tracks its view and offers a purchase. onCreateView binds an
 * avatar, a name and a guide text, logs a view event and starts a GuideTextRotator on the main
 * thread. Every 2 s the rotator shows a random name with its matching avatar and a guide line
 * filled with a price. Tapping the purchase area logs a click and starts a billing purchase from
 * the top activity. When the purchase task completes, purchase events are logged on success and
 * the dialog is dismissed either way.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.locker.app.R;

import com.android.billingclient.api.Purchase;

import app.billing.BillingManager;
import app.lifecycle.ActivityStack;
import app.locker.task.TaskExecutor;
import app.locker.task.TaskFuture;
import app.ui.dialog.BaseDialogFragment;
import app.util.AppUtils;

import java.util.List;

public class ExitDialog extends BaseDialogFragment {

    public ImageView avatarView;
    public TextView nameView;
    public TextView guideView;

    public ExitDialog() {
        super(R.layout.dialog_back_layout);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams attributes) {
        // Both dimensions fill the parent, so the dialog covers the screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.linearLayout4) {
            // Logged before the purchase starts, so it counts every tap, including taps that end
            // without a purchase.
            AppUtils.trackEvent("exit_page_click");
            BillingManager.getInstance().
                    purchase(ActivityStack.instance.getTopActivity(), "com.applocker.1").
                    addCompletionListener(new TaskFuture.Listener<List<Purchase>>(){

                        @Override
                        public void onComplete(TaskFuture<List<Purchase>> future) {
                            // Purchase events are logged only for a successful result; an
                            // unsuccessful one just closes the page.
                            if (future.isSuccess()) {
                                AppUtils.trackEvent("exit_page_purchase");
                                AppUtils.trackEventWithProduct("exit_button_free", "com.applocker.1");
                            }
                            // Runs on both outcomes, so the page closes after any finished
                            // purchase attempt.
                            dismissWhenResumed();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(layoutId, container, false);

        view.findViewById(R.id.linearLayout4).setOnClickListener(this);
        avatarView = view.findViewById(R.id.head);
        nameView = view.findViewById(R.id.name);
        guideView = view.findViewById(R.id.textView7);

        // Logged on each view creation, so a recreated dialog counts again.
        AppUtils.trackEvent("exit_page_view");

        // Entries pair with exitImages by index, because GuideTextRotator picks one index for both
        // arrays; the two arrays must keep the same length and order, which is 16 entries each.
        String[] exitTexts = new String[]{

                "Belle",
                "Hattie",
                "Mae",
                "Millie",
                "Rosie",

                "Gus",
                "Hank",
                "Louie",
                "Mack",
                "Zeke",

                "Brian",
                "Broderick",
                "Brook",
                "Bruce",
                "Egbert",
                "Eli"
        };

        int[] exitImages = new int[]{
                R.mipmap.head_1,
                R.mipmap.head_2,
                R.mipmap.head_3,
                R.mipmap.head_4,
                R.mipmap.head_5,

                R.mipmap.head_6,
                R.mipmap.head_7,
                R.mipmap.head_9,
                R.mipmap.head_10,
                R.mipmap.head_11,
                R.mipmap.head_12,
                R.mipmap.head_13,
                R.mipmap.head_14,
                R.mipmap.head_15,
                R.mipmap.head_16,
                R.mipmap.head_17
        };


        // The rotator reads the bound views on every run, so it must start only after they are
        // looked up above.
        final GuideTextRotator guideTextRotator =
                new GuideTextRotator(this, exitTexts, exitImages);
        // Runs at once and then keeps reposting itself until the dialog is dismissed or detached.
        TaskExecutor.getInstance().postToMain(guideTextRotator);



        return view;
    }
}
