/*
 * Shows a non-cancelable dialog that counts down and then plays a rewarded video. onCreate builds
 * the video loader and gives it a CountdownAdListener bound to this dialog. onCreateView wires the
 * close control and starts a CountdownTask on the main looper. That task updates countDownView
 * each second and calls adLoader.show() when time runs out, unless the user already pressed the
 * control, which shows the video at once. onAdClosed ends the dialog through dismissWhenResumed.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.security.locker.app.AppLockerApplication;
import com.security.locker.app.R;

import app.locker.ads.RewardedVideoManager;
import app.ui.dialog.BaseDialogFragment;

public class AdDialog extends BaseDialogFragment {

    public TextView countDownView;
    public boolean userClosed;
    public RewardedVideoManager adLoader;

    public AdDialog() {
        super(R.layout.dialog_ad_layout);

        setCancelable(false);

        Dialog dialog = getDialog();
        if(null != dialog){
            dialog.setCancelable(false);
        }
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams attributes) {
        // Width is 85% of the default display width, truncated, e.g. a 1080 px display gives 918
        // px; the other attributes are left as they are.
        attributes.width = (int) (((WindowManager) AppLockerApplication.instance.
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.85F);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.textView3) {
            // Set before show() so that CountdownTask, on reaching its end, does not show the
            // video a second time.
            userClosed = true;
            adLoader.show();
        }
    }

    /**
     * The rewarded video closed: the dialog ends, so the action waiting on its dismissal runs.
     */
    public void onAdClosed() {
        dismissWhenResumed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView starts the countdown, so CountdownTask and onClick
        // find adLoader already set.
        adLoader = new RewardedVideoManager();
        adLoader.target = new CountdownAdListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        view.findViewById(R.id.textView3).setOnClickListener(this);
        countDownView = view.findViewById(R.id.count_down);
        Handler handler = new Handler(Looper.getMainLooper());
        // A delay of 0 makes the first tick run on the next main-loop pass, and CountdownTask then
        // reposts itself each second; 10 is the countdown length in seconds.
        handler.postDelayed(new CountdownTask(this, 10, handler), 0L);
        return view;
    }
}
