/*
 * Keeps highlight boxes as NormalizedBox values and turns them into pixel rectangles relative to a
 * tile on request: each edge is scaled by the tile's width or height, then shifted by the tile's
 * left and top. Boxes come from setTileBoxes or from loadHighlightBoxes, which asks the book
 * engine for each highlight in a set of annotations. Both key them by a TextRange of the
 * highlight's start and end positions.
 */
package app.reader.render;

import app.eula.AppUtils;
import app.reader.model3.NormalizedBox;
import app.reader.model3.PageTile;
import app.reader.model3.TextRange;
import app.reader.search2.BaseBookReader;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TileHighlightBoxes extends HighlightBoxProvider {
    public Map<TextRange, Collection<NormalizedBox>> boxCache;
    public final PageTile pageTile;

    public TileHighlightBoxes(PageTile pageTile) {
        this.pageTile = pageTile;
        this.boxCache = new HashMap<>();
    }

    @Override // app.reader.render.HighlightBoxProvider
    public Collection<PRectangle> getBoxes(Highlight highlight) {
        return getBoxesForTile(highlight, this.pageTile);
    }

    @Override // app.reader.render.HighlightBoxProvider
    public Collection<PRectangle> getBoxesForTile(Highlight highlight, PageTile rawPageTile) {
        Collection<NormalizedBox> normalizedBoxes = this.boxCache.get(new TextRange(highlight.startPosition, highlight.endPosition));
        if (normalizedBoxes == null) {
            return Collections.emptyList();
        }
        // A null tile falls back to the tile given at construction.
        PageTile tile = rawPageTile != null ? rawPageTile : this.pageTile;
        ArrayList<PRectangle> result = new ArrayList<>(normalizedBoxes.size());
        for (NormalizedBox nb : normalizedBoxes) {
            // Each edge is truncated on its own before width and height are taken. Example: tile
            // 800 wide, 1600 high, left 0, top 400, box 0.25, 0.5, 0.75, 0.625. The rectangle is
            // at 200, 800 with size 400x200, and after the shift it sits at 200, 400.
            int left = (int) (nb.left * ((float) tile.width));
            int top = (int) (nb.top * ((float) tile.height));
            PRectangle r = new PRectangle(left, top, ((int) (nb.right * ((float) tile.width))) - left, ((int) (nb.bottom * ((float) tile.height))) - top);
            // Rectangles that isExtremelyWide flags are skipped and never returned.
            if (!AppUtils.Helpers.isExtremelyWide(r)) {
                // The shift runs after the check, so the check sees page-scaled coordinates and
                // not tile-relative ones.
                r.left -= tile.left;
                r.top -= tile.top;
                result.add(r);
            }
        }
        return result;
    }

    @Override // app.reader.render.HighlightBoxProvider
    public void setTileBoxes(Highlight highlight, Collection<NormalizedBox> boxes) {
        this.boxCache.put(new TextRange(highlight.startPosition, highlight.endPosition), boxes);
    }

    /**
     * Non-highlight annotations are skipped, and an earlier entry under the same key is replaced.
     * The cast relies on isHighlight being true only for a Highlight object.
     */
    public void loadHighlightBoxes(BaseBookReader bookEngine, Collection<Annotation> notes) {
        for (Annotation n : notes) {
            if (n.isHighlight()) {
                Highlight h = (Highlight) n;
                this.boxCache.put(new TextRange(h.startPosition, h.endPosition), bookEngine.getHighlightItems(h));
            }
        }
    }
}
