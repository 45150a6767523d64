/*
 * Once playback is prepared, installs an info listener that clears PaymentActivity's videoView
 * background when the first video frame renders.
 */
package app.reward.dialog;

import android.graphics.Color;
import android.media.MediaPlayer;

import com.security.locker.payment.PaymentActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
    public final PaymentActivity activity;

    public VideoPreparedListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {//播放时监听状态变化
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){//开始播放时把背景置为透明。
                    VideoPreparedListener.this.activity.videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning true reports every info event as handled.
                return true;
            }
        });
    }
}
