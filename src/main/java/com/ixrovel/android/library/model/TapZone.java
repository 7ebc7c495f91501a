package com.ixrovel.android.library.model;

/**
 * Area of the reader page a tap falls in (TouchDispatcher.zoneFor2): the top and bottom strips,
 * the left and right edges, or the center. Each zone has its action preference
 * (ReaderPreferenceManager.tapZoneAction reads ordinals 0 to 4).
 */
public enum TapZone {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    CENTER;

    /** The left or right edge of the page. */
    public boolean isSideZone() {
        return this == LEFT || this == RIGHT;
    }

    public static String getPreferenceName(TapZone zone) {
        switch (zone) {
            case TOP:
                return "prefReaderTapTop";
            case BOTTOM:
                return "prefReaderTapBottom";
            case LEFT:
                return "prefReaderTapLeft";
            case RIGHT:
                return "prefReaderTapRight";
            default:
                return "prefReaderTapCenter";
        }
    }

    /**
     * The left edge turns back a page and the right edge forward; the other zones show the menu
     * unless set otherwise in the preferences.
     */
    public static ReaderAction getDefaultAction(TapZone zone) {
        switch (zone) {
            case LEFT:
                return ReaderAction.PREVIOUS_PAGE;
            case RIGHT:
                return ReaderAction.NEXT_PAGE;
            default:
                return ReaderAction.SHOW_MENU;
        }
    }
}
