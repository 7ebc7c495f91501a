/*
 * Draws all annotation layers of the current PageModel: the bookmark flag, highlights other than
 * the one being edited, and then note icons on top of the highlights. For highlight and selection
 * styles it adjusts the colour and picks the paint from the theme background. On a white page the
 * colour is mixed 60% toward white and drawn with a multiply blend. On a dark page it is converted
 * with toHighlightColor and drawn as a plain fill. Drawing is delegated to the shared
 * AnnotationRenderer.
 */
package annotation.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import app.reader.render.HighlightBoxProvider;
import app.reader.epub.ThemeablePresenter;
import app.eula.AppUtils;
import app.page.PageModel;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import java.util.Collection;
import java.util.List;

import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.reader.model3.PageTile;

public class PageAnnotationsRenderer {

    public final AnnotationRenderer annotationRenderer;
    public final HighlightPresenter highlightPresenter;
    public final ThemeablePresenter themePresenter;
    public final Paint fillPaint;
    /**
     * MULTIPLY blending darkens the page beneath, so text under a highlight stays dark on light
     * backgrounds.
     */
    public final Paint multiplyPaint;
    /**
     * Mutable; drawHighlights skips work when it is null, but draw dereferences it directly.
     */
    public PageModel pageModel;

    public PageAnnotationsRenderer(PageModel pageModel, AnnotationRenderer annotationRenderer, HighlightPresenter highlightPresenter, ThemeablePresenter themePresenter) {
        this.pageModel = pageModel;
        this.annotationRenderer = annotationRenderer;
        this.highlightPresenter = highlightPresenter;
        this.themePresenter = themePresenter;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        multiplyPaint = new Paint();
        multiplyPaint.setStyle(Paint.Style.FILL);
        multiplyPaint.setStrokeWidth(0);
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public void drawHighlights(Canvas canvas, PageTile pageTile, List<Annotation> annotations) {
        for (final Annotation a : annotations) {

            // Compared by identity, so only the exact object being edited is left out.
            if (a.isHighlight() && a != highlightPresenter.highlightState.currentHighlight) {
                final Highlight h = (Highlight) a;

                if (pageModel == null) {
                    continue;
                }
                HighlightBoxProvider boxProvider = pageModel.pageLayout;
                if (boxProvider == null) {
                    continue;
                }

                Collection<PRectangle> boxes = boxProvider.getBoxesForTile(h, pageTile);
                if (boxes == null || boxes.isEmpty()) {
                    Log.w("PageAnnotationsRenderer", "Missing highlight boxes for " + h);
                    continue;
                }

                // Holds one page only, keyed by the model's internal page number, which matches
                // the index passed to drawHighlight along with single-page mode.
                MultiValueMap<Integer, PRectangle> pageRectangles = MultiValueMapFactory.create();
                pageRectangles.putAll(pageModel.internalPageNumber, boxes);
                HighlightStyle style = h.getHighlightStyle();
                int color = h.getColor();
                int backgroundColor = themePresenter.getBackgroundColor();
                Paint paint = getHighlightFillPaint(h.getHighlightStyle());
                if (style == HighlightStyle.STYLE_HIGHLIGHT || style == HighlightStyle.STYLE_SELECTION) {
                    // Example: a channel at 0 becomes 153 and one at 255 stays about 255, giving a
                    // pastel tint.
                    if (backgroundColor == Color.WHITE) {
                        // blend the highlight color with the white background
                        color = Color.rgb(
                                (int) (Color.red(backgroundColor) * 0.6F + Color.red(color) * 0.39999998F),
                                (int) (Color.green(backgroundColor) * 0.6F + Color.green(color) * 0.39999998F),
                                (int) (Color.blue(backgroundColor) * 0.6F + Color.blue(color) * 0.39999998F));
                    } else if (AppUtils.Helpers.isDarkBackgroundColor(backgroundColor)) {
                        // A plain fill on a dark page is made see-through, so the light text stays readable.
                        color = AppUtils.Helpers.toHighlightColor(color);
                    }
                }
                // blendWithBackground is true unless the background is dark, so a tinted opaque
                // texture is built for light pages.
                annotationRenderer.drawHighlight(canvas, h, pageTile, style, color,
                        pageRectangles, paint, !AppUtils.Helpers.isDarkBackgroundColor(backgroundColor), pageModel.internalPageNumber, false);
            }
        }
    }


    /**
     * Multiply only for highlight and selection on light backgrounds; every other case uses the
     * plain fill paint.
     */
    private Paint getHighlightFillPaint(HighlightStyle highlightStyle) {

        switch (highlightStyle) {
            case STYLE_HIGHLIGHT:
            case STYLE_SELECTION:
                if (AppUtils.Helpers.isDarkBackgroundColor(themePresenter.getBackgroundColor())) {
                    return fillPaint;
                }
                return multiplyPaint;
            default:
                return fillPaint;
        }
    }

    public void draw(Canvas canvas) {
        // draw bookmark on top if necessary
        annotationRenderer.drawBookmark(canvas, canvas.getClipBounds(), pageModel.hasFlaggedAnnotation());

        // draw highlights other than the one currently being edited
        List<Annotation> annotations = pageModel.getAnnotations();
        // Highlights use the page metadata tile, while the note icons below get a tile sized to
        // the page image, or 0×0 when there is no image.
        drawHighlights(canvas, pageModel.pageMetadata, annotations);

        PageModel pageModel = this.pageModel;
        annotationRenderer.drawAnnotations(canvas, annotations, pageModel, new PageTile(pageModel.image == null? 0: pageModel.image.getWidth(), pageModel.image == null? 0: pageModel.image.getHeight()));
    }

}
