/*
 * Receives the displacement of each step of a move animation.
 */
package com.yc.children365.common.image;

public interface MoveAnimationListener {
    void onMove(float deltaX, float deltaY);
}
