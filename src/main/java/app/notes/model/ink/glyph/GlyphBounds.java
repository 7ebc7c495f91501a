package app.notes.model.ink.glyph;

/**
 * The box around the points added to it; empty (min above max) until the first point.
 */
public class GlyphBounds implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int minX = Integer.MAX_VALUE;
	public int minY = Integer.MAX_VALUE;
	public int maxX = Integer.MIN_VALUE;
	public int maxY = Integer.MIN_VALUE;

	public void addPoint(GlyphPoint p) {
		if (p.x < minX) {
			minX = p.x;
		}
		if (p.x > maxX) {
			maxX = p.x;
		}
		if (p.y < minY) {
			minY = p.y;
		}
		if (p.y > maxY) {
			maxY = p.y;
		}
	}
}
