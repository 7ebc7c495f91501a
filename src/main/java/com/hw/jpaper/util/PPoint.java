/*
 * Mutable integer point with value equality on both coordinates and a matching hash.
 */
package com.hw.jpaper.util;

import app.util.text.StringHelpers;

public class PPoint {

    public int pointX;
    public int pointY;

    public PPoint() {
    }

    public PPoint(final int x, final int y) {
        this.pointX = x;
        this.pointY = y;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass never equals a plain PPoint.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PPoint other = (PPoint) obj;
        if (this.pointX != other.pointX) {
            return false;
        }
        if (this.pointY != other.pointY) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For (3, 4): 67*5+3 = 338, then 67*338+4 = 22650.
        int hash = 5;
        hash = 67 * hash + this.pointX;
        hash = 67 * hash + this.pointY;
        return hash;
    }

    @Override
    public String toString() {
        return StringHelpers.appendIntString(StringHelpers.newBuilder("(").append(pointX).append(";"), pointY, ")");
    }
}
