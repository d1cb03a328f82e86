/*
 * Turns a fling on the owning DratafenView into spin. The horizontal velocity, doubled, is added
 * to the view's spinSpeed, the view is marked spinning with a fresh start time, and the media
 * player starts when sound is enabled. The vertical velocity is computed but only logged.
 */
package app.dratafen;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    public FlingListener(DratafenView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Dividing by 0.5 doubles the value: a fling of 1200 pixels per second adds 2400 to
        // spinSpeed.
        double fixedVelocityX = velocityX / 0.5;
        double fixedVelocityY = velocityY / 0.5;
        if (this.owner.loggingEnabled) {
            Log.i(this.owner.logTag, "onFling: velocityX=" + velocityX + " velocityY=" + velocityY);
            Log.i(this.owner.logTag, " dxSpeed=" + fixedVelocityX + " dySpeed=" + fixedVelocityY);
        }
        DratafenView dratafenView = this.owner;
        dratafenView.spinSpeed = dratafenView.spinSpeed + fixedVelocityX;
        this.owner.spinning = true;
        this.owner.spinStartTime = System.currentTimeMillis();
        if (this.owner.soundEnabled) {
            MediaPlayer mediaPlayer = this.owner.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public final DratafenView owner;
}
