/*
 * Abstract source of the rectangles that draw a highlight, for a whole page or for one page tile.
 * Both setters do nothing by default, so a subclass overrides only the one matching how it stores
 * boxes.
 */
package app.reader.render;

import app.reader.model3.NormalizedBox;
import app.reader.model3.PageTile;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;

import java.util.Collection;

public abstract class HighlightBoxProvider {
    public abstract Collection<PRectangle> getBoxes(Highlight highlight);

    public abstract Collection<PRectangle> getBoxesForTile(Highlight highlight, PageTile pageTile);

    public void setTileBoxes(Highlight highlight, Collection<NormalizedBox> boxes) {
    }

    public void setRectangles(Highlight highlight, Collection<PRectangle> boxes) {
    }
}
