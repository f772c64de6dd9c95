/*
 * Receives zoom steps as scale and offset deltas, then completion.
 */
package com.yc.children365.common.image;

public interface ZoomAnimationListener {
    void onZoom(float deltaScale, float deltaX, float deltaY);
    void onComplete();
}
