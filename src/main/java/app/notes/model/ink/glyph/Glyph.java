package app.notes.model.ink.glyph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sketch: the strokes drawn on one note, with the box that holds them once computed.
 */
public class Glyph implements Iterable<GlyphPath>, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public List<GlyphPath> paths = new ArrayList<GlyphPath>();
	public GlyphBounds bounds;

	public List<GlyphPath> getPaths() {
		return paths;
	}

	@Override
	public Iterator<GlyphPath> iterator() {
		return paths.iterator();
	}
}
