/*
 * Receives VerticalSlideBar's new position index when dragging changes it.
 */
package com.lanvavik.happysnapper.utils;

public interface SlideBarListener {

    public void onValueChanged(int value);
}
