package app.notes.model.ink.glyph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.notes.model.ColorValue;

/**
 * One stroke of a sketch: its points in drawing order, its colour and its width (dp).
 */
public class GlyphPath implements Iterable<GlyphPoint>, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public List<GlyphPoint> points = new ArrayList<GlyphPoint>();
	public ColorValue color;
	public int strokeWidth;

	public List<GlyphPoint> getPoints() {
		return points;
	}

	@Override
	public Iterator<GlyphPoint> iterator() {
		return points.iterator();
	}

	/**
	 * A stroke being drawn is a subclass holding view state; only its stroke data is stored.
	 */
	protected Object writeReplace() {
		if (getClass() == GlyphPath.class) {
			return this;
		}
		GlyphPath copy = new GlyphPath();
		copy.points = new ArrayList<GlyphPoint>(points);
		copy.color = color;
		copy.strokeWidth = strokeWidth;
		return copy;
	}
}
