package com.ixrovel.android;

import com.ixrovel.android.library.model.ReaderAction;

/**
 * Direction of a swipe on the reader page. NONE comes first: the preference lookup in
 * ReaderPreferenceManager.gestureAction reads a preference only for ordinals 1 to 4.
 */
public enum GestureDirection {
    NONE,
    LEFT,
    RIGHT,
    UP,
    DOWN;

    /**
     * The dominant axis of the move gives the direction; a move with no length has none.
     */
    public static GestureDirection fromMovement(float distanceX, float distanceY) {
        if (distanceX == 0.0f && distanceY == 0.0f) {
            return NONE;
        }
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            return distanceX < 0.0f ? LEFT : RIGHT;
        }
        return distanceY < 0.0f ? UP : DOWN;
    }

    public boolean isVertical() {
        return this == UP || this == DOWN;
    }

    public boolean isHorizontal() {
        return this == LEFT || this == RIGHT;
    }

    public static String getPreferenceName(GestureDirection direction) {
        switch (direction) {
            case LEFT:
                return "prefReaderSwipeLeft";
            case RIGHT:
                return "prefReaderSwipeRight";
            case UP:
                return "prefReaderSwipeUp";
            case DOWN:
                return "prefReaderSwipeDown";
            default:
                return null;
        }
    }

    /**
     * A swipe to the left turns to the next page, to the right to the previous one; vertical
     * swipes do nothing unless set in the preferences.
     */
    public static ReaderAction getDefaultAction(GestureDirection direction) {
        switch (direction) {
            case LEFT:
                return ReaderAction.NEXT_PAGE;
            case RIGHT:
                return ReaderAction.PREVIOUS_PAGE;
            default:
                return ReaderAction.NONE;
        }
    }
}
