/*
 * Two-step pattern setup: the first valid pattern is held in firstPattern and the second must
 * match it. A match is saved as "lockPassword" and the screen closes; a mismatch vibrates, resets
 * the prompt and discards the first pattern, so the user starts over.
 */
package com.security.locker;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.TextView;

import app.lifecycle.LockScreenActivity;
import app.locker.task.TaskExecutor;
import app.locker.util.LockPrefs;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.security.locker.app.R;

import java.util.List;

public class ResetPasswordActivity extends LockScreenActivity {

    public Vibrator vibrator;
    public TextView headerView;
    public TextView descView;
    /**
     * Null or empty means the next valid pattern is taken as the first entry.
     */
    public String firstPattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        setTransparentStatusBar();
        setLightStatusBar(true);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        headerView = findViewById(R.id.textView14);
        descView = findViewById(R.id.desc);
        descView.setText(R.string.reset_password_1);

        final PatternLockView patternLockView = findViewById(R.id.lock_view);

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {


                // The drawn dots are turned into a string; one shorter than 3 characters is
                // cleared and ignored, leaving the current step unchanged.
                String pwd = PatternLockUtils.patternToString(patternLockView, pattern);

                if (pwd.length() < 3) {
                    patternLockView.clearPattern();
                } else {
                    if (TextUtils.isEmpty(firstPattern)) {
                        firstPattern = pwd;
                        patternLockView.clearPattern();
                        descView.setText(R.string.reset_password_2);
                    } else if (TextUtils.equals(firstPattern, pwd)) {
                        // The matched string becomes the "lockPassword" value whose emptiness
                        // MainActivity checks.
                        LockPrefs.putString("lockPassword", firstPattern);
                        finish();
                    } else {
                        // Timings alternate off and on starting with off, giving two 100 ms
                        // buzzes; -1 means the pattern does not repeat.
                        vibrator.vibrate(new long[]{100, 100, 100, 100}, -1);
                        descView.setText(R.string.reset_password_1);
                        // Clearing it makes the next valid pattern a new first entry.
                        firstPattern = null;
                        // The wrong pattern stays on screen for 350 ms before it is cleared.
                        TaskExecutor.getInstance().postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.clearPattern();
                            }
                        }, 350);
                    }
                }
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }
        });
    }
}
