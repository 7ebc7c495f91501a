package app.notes.model.ink.glyph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.notes.model.ColorValue;

/**
 * One stroke of a sketch: its points in drawing order, its colour and its width (dp).
 */
public class GlyphPath implements Iterable<GlyphPoint> {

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
}
