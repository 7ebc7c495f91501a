/*
 * Box edges expressed as fractions of a page's width and height.
 */
package app.reader.model3;

import com.hw.jpaper.util.PRectangle;

public class NormalizedBox {

	public float left;
	public float top;
	public float right;
	public float bottom;
	
	public NormalizedBox() {}
	
	/**
	 * Divides each pixel edge by the page width or height: a box from x 50 to 150 on a 200-wide
	 * page gives left 0.25 and right 0.75. A zero width or height gives Infinity or NaN.
	 */
	public void normalize(int width, int height, PRectangle box) {
		left = ((float)box.left) / ((float)width);
		top = ((float)box.top) / ((float)height);

		right = ((float)box.right() ) / ((float)width);
		bottom = ((float)box.bottom() ) / ((float)height);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("NormalizedBox[").append(left).append(", ")
				.append(top).append(" to ").append(right).append(", ").append(bottom).append("]")
				.toString();
	}
}
