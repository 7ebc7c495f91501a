/*
 * Stores whole-page rectangles per highlight in a map keyed by a TextRange built from the
 * highlight's start and end positions. Both getters return null when the map has no entry for that
 * range.
 */
package app.reader.render;

import app.reader.model3.PageTile;
import app.reader.model3.TextRange;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RectangleHighlightBoxes extends HighlightBoxProvider {
    public Map<TextRange, Collection<PRectangle>> boxesByKey = new HashMap<>();

    @Override // app.reader.render.HighlightBoxProvider
    public Collection<PRectangle> getBoxes(Highlight highlight) {
        return this.boxesByKey.get(new TextRange(highlight.startPosition, highlight.endPosition));
    }

    @Override // app.reader.render.HighlightBoxProvider
    public Collection<PRectangle> getBoxesForTile(Highlight highlight, PageTile rawPageTile) {
        // The tile is ignored, so every tile receives the same collection that getBoxes returns.
        return this.boxesByKey.get(new TextRange(highlight.startPosition, highlight.endPosition));
    }

    @Override // app.reader.render.HighlightBoxProvider
    public void setRectangles(Highlight highlight, Collection<PRectangle> pRectangles) {
        // setTileBoxes is not overridden, so normalized boxes given to this provider are dropped.
        this.boxesByKey.put(new TextRange(highlight.startPosition, highlight.endPosition), pRectangles);
    }
}
