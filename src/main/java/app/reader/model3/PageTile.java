/*
 * Describes a rectangular tile of a page in pixels, with the right edge padded so the tile's width
 * is a multiple of 8. width and height record the page size, except that a tile spanning the full
 * page width takes its padded right edge as its width. Equality and hashing use all six fields.
 */
package app.reader.model3;

import com.hw.jpaper.util.PRectangle;

public class PageTile {
	
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;
	
	public final int width;
	public final int height;

	public PageTile(int pageWidth, int pageHeight, int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		
	    // Example: left 10 and right 25 give width 15, so (15 - 1) / 8 = 1, then (1 + 1) * 8 = 16,
	    // and right becomes 26. A zero width gives (1 + (-1 / 8)) * 8 = 8, because integer
	    // division truncates toward zero.
	    this.right = ( 1 + ((( right - left - 1) / 8 )) ) * 8 + left;	// Round the width up to a multiple of 8 pixels
		this.bottom = bottom;
		
		// Compares the unpadded right argument with pageWidth. For a full-width tile on a
		// 100-pixel page, right pads to 104 and width becomes 104, so width can exceed the page.
		this.width = (left == 0 && right == pageWidth) ? this.right : pageWidth;
		this.height = pageHeight;
	}

	public PageTile(int pageWidth, int pageHeight) {
		this(pageWidth, pageHeight, 0, 0, pageWidth, pageHeight);
	}
	
	public PageTile(int pageWidth, int pageHeight, PRectangle box) {
		this(pageWidth, pageHeight, box.left, box.top, box.right(), box.bottom());
	}
	
	/**
	 * Overlap Area 8,33 %
	 */
	public int getOverlap() {
		// Integer arithmetic truncates: width 1000 gives 83, and width 11 gives 0.
		return width * 833 / 10000;
	}
	
	/**
	 * True when the tile is offset or smaller than the recorded size. A full-page tile is not
	 * partial: on a 100x50 page, getWidth and width are both 104. Covering x 0 to 50 of the same
	 * page gives getWidth 56 against width 100, so that tile is partial.
	 */
	public boolean isPartial() {
		return left != 0 || top != 0 || getWidth() != width || getHeight() != height;
	}
	
	public int getHeight() {
		return bottom - top;
	}

	public int getWidth() {
		return right - left;
	}

	/**
	 * Uses the padded width, so the rectangle can reach past the requested right edge, by up to 7
	 * pixels for a positive width.
	 */
	public PRectangle toRectangle() {
		return new PRectangle(left, top, getWidth(), getHeight());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottom;
		result = prime * result + left;
		result = prime * result + height;
		result = prime * result + width;
		result = prime * result + right;
		result = prime * result + top;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PageTile other = (PageTile) obj;
		if (bottom != other.bottom) {
			return false;
		}
		if (left != other.left) {
			return false;
		}
		if (height != other.height) {
			return false;
		}
		if (width != other.width) {
			return false;
		}
		if (right != other.right) {
			return false;
		}
		if (top != other.top) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("PageTile[").append(width).append("x").append(height)
												 .append(" (").append(left).append(", ")
												 .append(top).append(" to ").append(right).append(", ")
												 .append(bottom).append(")]")
												 .toString();
	}
	
}
