/*
 * Callbacks reporting a touch point, an image position and a scale.
 */
package com.yc.children365.common.image;

public interface GestureImageViewListener {
    void onTouch(float x, float y);
    void onPosition(float x, float y);
    void onScale(float scale);
}
