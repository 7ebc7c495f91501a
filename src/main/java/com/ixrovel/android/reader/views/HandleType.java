/*
 * Classifies a touch against the edges of a crop rectangle into one of nine handles and reshapes
 * the rectangle when that handle is dragged. Callers first record the edge positions with set on
 * LEFT, RIGHT, TOP and BOTTOM; getHandle compares the touch with those shared values, and editRect
 * applies a drag delta for the chosen handle, keeping the result inside a movable area.
 */
package com.ixrovel.android.reader.views;

import android.graphics.Rect;

import app.eula.AppUtils;

public enum HandleType {
    TOP_LEFT(0),
    TOP(0),
    TOP_RIGHT(1),
    LEFT(0),
    MIDDLE(0),
    RIGHT(1),
    BOTTOM_LEFT(2),
    BOTTOM(2),
    BOTTOM_RIGHT(3);
    /**
     * Enum constants are single shared instances, so values stored by set are global; getHandle
     * reads only LEFT.x, RIGHT.x, TOP.y and BOTTOM.y.
     */
    public int x;
    public int y;
    public int flip;

    HandleType(int flip) {
        this.flip = flip;
    }

    public static HandleType getHandle(int xPos, int yPos, int touchTargetSize, int edgeSize, boolean verticalCropOnly) {
        return verticalCropOnly ? getVerticalHandle(yPos, edgeSize) :
                merge(getHorizontalHandle(xPos, touchTargetSize), getVerticalHandle(yPos, edgeSize));
    }

    public static HandleType getHorizontalHandle(int xPos, int edge) {
        // e.g. LEFT.x 100, RIGHT.x 500, edge 48: x 120 gives LEFT (below 148), x 460 gives RIGHT
        // (above 452), x 300 gives MIDDLE.
        return xPos < LEFT.x + edge ? LEFT : xPos > RIGHT.x - edge ? RIGHT : MIDDLE;
    }

    public static HandleType getVerticalHandle(int yPos, int edge) {
        return yPos < TOP.y + edge ? TOP : yPos > BOTTOM.y - edge ? BOTTOM : MIDDLE;
    }

    /**
     * A MIDDLE horizontal result defers to the vertical one, so only a LEFT or RIGHT result can
     * produce a corner.
     */
    public static HandleType merge(HandleType horizontal, HandleType vertical) {
        if (horizontal == LEFT) {
            if (vertical == TOP) {
                return TOP_LEFT;
            } else if (vertical == BOTTOM) {
                return BOTTOM_LEFT;
            } else {
                return LEFT;
            }
        } else if (horizontal == RIGHT) {
            if (vertical == TOP) {
                return TOP_RIGHT;
            } else if (vertical == BOTTOM) {
                return BOTTOM_RIGHT;
            } else {
                return RIGHT;
            }
        } else {
            return vertical;
        }
    }

    public void editRect(Rect r, Rect movableArea, int dx, int dy) {
        // A third of the movable area is the least width or height an edge drag may leave; an area
        // 300 wide gives thirdWidth 100.
        final int thirdWidth = movableArea.width() / 3, thirdHeight = movableArea.height() / 3;

        switch (this) {
            case TOP_LEFT:
            case BOTTOM_LEFT:
            case LEFT:
                // The upper bound keeps the left edge at least thirdWidth from the right one; with
                // right 200 and thirdWidth 100, a drag of left to 130 meets the bound 100.
                r.left = AppUtils.Helpers.clampInt(r.left + dx, movableArea.left, Math.max(movableArea.left, r.right - thirdWidth));
                break;

            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case RIGHT:
                r.right = AppUtils.Helpers.clampInt(r.right + dx, Math.min(r.left + thirdWidth, movableArea.right), movableArea.right);
                break;

            // MIDDLE moves the whole rectangle, then shifts it back inside the area; TOP and
            // BOTTOM match no case in this switch and leave horizontal edges alone.
            case MIDDLE:
                r.offset(dx, 0);
                if (r.left < movableArea.left) r.offset(movableArea.left - r.left, 0);
                if (r.right > movableArea.right) r.offset(movableArea.right - r.right, 0);
                break;
        }

        switch (this) {
            case TOP:
            case TOP_LEFT:
            case TOP_RIGHT:
                r.top = AppUtils.Helpers.clampInt(r.top + dy, movableArea.top, Math.max(movableArea.top, r.bottom - thirdHeight));
                break;
            case BOTTOM:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                r.bottom = AppUtils.Helpers.clampInt(r.bottom + dy, Math.min(r.top + thirdHeight, movableArea.bottom), movableArea.bottom);
                break;

            case MIDDLE:
                r.offset(0, dy);
                if (r.top < movableArea.top) r.offset(0, movableArea.top - r.top);
                if (r.bottom > movableArea.bottom) r.offset(0, movableArea.bottom - r.bottom);
                break;
        }
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
