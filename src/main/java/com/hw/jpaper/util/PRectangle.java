package com.hw.jpaper.util;

import androidx.annotation.NonNull;

import app.util.text.StringHelpers;

/**
 * Rectangle with integer position and size.
 */
public class PRectangle implements Comparable {

    /** PRectangle left position. */
    public int left;

    /** PRectangle top position. */
    public int top;

    /** PRectangle width. */
    public int width;

    /** PRectangle height. */
    public int height;

    /**
     * Only compareTo reads this flag; the four-argument constructor and setBounds leave it as it
     * is.
     */
    public boolean rtl;

    /**
     * Instantiates a new rectangle.
     *
     * @param x
     *            the x
     * @param y
     *            the y
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public PRectangle(final int x, final int y, final int width,
                      final int height) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Instantiates a new rectangle.
     *
     * @param x
     *            the x
     * @param y
     *            the y
     * @param width
     *            the width
     * @param height
     *            the height
     * @param rtl
     *            whether rectangles on the same line are ordered right to left
     */
    public PRectangle(final int x, final int y, final int width,
                      final int height, boolean rtl) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.rtl = rtl;
    }

    /**
     * no args constructor.
     */
    public PRectangle() {
        // All fields stay zero and rtl stays false.
        super();
    }

    public int bottom() {
        return top + height;
    }

    /**
     * Contains.
     *
     * @param x
     *            the x
     * @param y
     *            the y
     *
     * @return true, if successful
     */
    public boolean contains(final int x, final int y) {
        // Edges are inclusive on every side. Example: (0,0,10,10) contains the point (10,10).
        return (left <= x) && (top <= y) && (left + width >= x)
                && (top + height >= y);
    }

    /**
     * Contains.
     *
     * @param rect
     *            the rect
     *
     * @return true, if successful
     */
    public boolean containsRectangle(final PRectangle rect) {
        // Shared edges count, so a rectangle contains itself.
        return (left <= rect.left) && (top <= rect.top) && (right() >= rect.right())
                && (bottom() >= rect.bottom());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(@NonNull final Object another) {
        // A non-PRectangle argument throws ClassCastException. Rectangles are ordered by top
        // first, then by left. Only this rectangle's rtl flag selects the branch.
        final PRectangle comparedRect = (PRectangle) another;
        if (top < comparedRect.top) {
            return -1;
        } else if (top == comparedRect.top) {
                if (rtl) {
                    if (left < comparedRect.left) {
                        return 1;
                    }
                    // Equal top and left compare as 0, whatever the width and height.
                    if (left == comparedRect.left) {
                        return 0;
                    }
                    return -1;
                } else {
                    // Left to right: the box further left comes first.
                    if (left < comparedRect.left) {
                        return -1;
                    }
                    if (left == comparedRect.left) {
                        return 0;
                    }
                    return 1;
                }
        } else {
            return 1;
        }
    }

    public int right() {
        return left + width;
    }

    /**
     * Sets the bounds.
     *
     * @param xValue
     *            the xValue
     * @param yValue
     *            the yValue
     * @param wValue
     *            the wValue
     * @param hValue
     *            hValue
     */
    public void setBounds(final int xValue, final int yValue, final int wValue,
                          final int hValue) {
        this.left = xValue;
        this.top = yValue;
        this.width = wValue;
        this.height = hValue;
    }

    /**
     * Checks whether both rectangles have a positive size and intersect (with overflow guards).
     *
     * @param r
     *            the other rectangle
     * @return true if both rectangles are non-empty and intersect
     */
    public boolean doesNotOverlap(final PRectangle r) {
        // Returns true when the rectangles intersect, despite the name. A zero or negative width
        // or height on either rectangle gives false.
        boolean intersect = false;
        if (this.width > 0 && this.height > 0 && r.width > 0 && r.height > 0) {
            // Edges that only touch do not intersect: (0,0,10,10) against (10,0,5,5) gives false,
            // and against (9,0,5,5) gives true. A sum smaller than its start means int overflow,
            // and that far edge is treated as lying beyond the other rectangle.
            intersect = ((r.left + r.width < r.left || r.left + r.width > this.left)
                    && (r.top + r.height < r.top || r.top + r.height > this.top)
                    && (this.left + this.width < this.left || this.left + this.width > r.left)
                    && (this.top + this.height < this.top || this.top + this.height > r.top));
        }
        return intersect;
    }

    @Override
    public String toString() {
        return StringHelpers.appendIntString(StringHelpers.newBuilder("PRectangle[x=").append(left).append(", y=").append(top).append(", w=").
                append(width).append(", h="), height, "]");
    }

}
