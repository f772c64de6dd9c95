/*
 * Simulates a decaying fling frame by frame: each update turns the stored per-second velocities
 * into a displacement for the elapsed milliseconds, passes it to the listener, then multiplies
 * both velocities by factor, calling onComplete on the frame whose update returns false.
 */
package com.yc.children365.common.image;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;

    private float factor = 0.95f;
    private float threshold = 10;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long interval) {
        float dt = interval / 1000f;
        float dx = velocityX * dt;
        float dy = velocityY * dt;

        velocityX *= factor;
        velocityY *= factor;

        // Both axes must exceed threshold to continue; with factor 0.95 an axis starting at 1000
        // drops below 10 on the 90th update.
        boolean toBeContinue = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(dx, dy);
            if (!toBeContinue) {
                listener.onComplete();
            }
        }

        return toBeContinue;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
