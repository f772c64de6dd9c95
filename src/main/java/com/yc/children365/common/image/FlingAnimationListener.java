/*
 * Receives per-frame fling displacements and a final completion callback.
 */
package com.yc.children365.common.image;

public interface FlingAnimationListener {
    void onMove(float dx, float dy);
    void onComplete();
}
