/*
 * Side bar callbacks: a new letter with its index and row top, and the start or end of a touch.
 */
package com.ixvoro.android.discovery.widget.quickSideBar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
