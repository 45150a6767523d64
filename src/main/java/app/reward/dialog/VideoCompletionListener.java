/*
 * Restarts PaymentActivity's videoView each time playback finishes, so the video loops.
 */
package app.reward.dialog;

import android.media.MediaPlayer;

import com.security.locker.payment.PaymentActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener{
    public final PaymentActivity activity;

    public VideoCompletionListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarts the activity's VideoView from this completion callback, which makes the video
        // loop.
        this.activity.videoView.start();
    }
}
