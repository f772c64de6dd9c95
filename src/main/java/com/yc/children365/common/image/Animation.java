package com.yc.children365.common.image;

/**
 * FlingAnimation treats interval as milliseconds; returning false ends the animation.
 */
public interface Animation {
    // Returns true while the animation should keep running.
    boolean update(GestureImageView view, long interval);
}
