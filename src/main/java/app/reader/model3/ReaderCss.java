/*
 * Immutable page style values: a background color and horizontal and vertical margins.
 */
package app.reader.model3;

public class ReaderCss {

	public final int backgroundColor;
	public final int marginHorizontal;
	public final int marginVertical;
	
	public ReaderCss(int backgroundColor, int horizontalMargin, int verticalMargin) {
		this.backgroundColor = backgroundColor;
		
		// Margins are clamped to at least 1, so 0 or a negative value becomes 1.
		marginHorizontal = Math.max(horizontalMargin, 1);
		marginVertical = Math.max(verticalMargin, 1);
	}

	@Override
	public String toString() {
		return new StringBuilder("ReaderCss [backgroundColor=")
				.append(backgroundColor).append(", marginHorizontal=")
				.append(marginHorizontal)
				.append(", marginVertical=").append(marginVertical)
				.append("]").toString();
	}
}
