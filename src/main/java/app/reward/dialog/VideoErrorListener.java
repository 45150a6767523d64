/*
 * Error callback for the MediaPlayer behind PaymentActivity's video, which leaves the error
 * unhandled.
 */
package app.reward.dialog;

import android.media.MediaPlayer;

import com.security.locker.payment.PaymentActivity;

public class VideoErrorListener implements MediaPlayer.OnErrorListener{
    public final PaymentActivity activity;

    public VideoErrorListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
        // completion listener, if one is set.
        return false;
    }
}
