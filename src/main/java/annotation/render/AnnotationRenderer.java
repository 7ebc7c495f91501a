/*
 * Draws annotation decorations onto a page canvas: note icons in a column at the left edge, a
 * bookmark icon in the top-right corner, and highlights in textured, filled, underline,
 * strikethrough or side-mark styles. The six note icons stay null until updateTheme runs, and
 * until then getAnnotationIcon returns null, so computeAnnotationBounds and drawAnnotations draw
 * nothing. updateTheme also sets themePresenter, which the side-mark branch of drawRects and
 * computeMarkHeight dereference, so it must be called before highlights are drawn. srcRect,
 * dstRect and tmpRect are scratch objects overwritten on every drawRects call, so draws must not
 * run concurrently on one instance.
 */
package annotation.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.reader.render.HighlightBoxProvider;
import app.reader.epub.ThemeablePresenter;
import app.ui.util.ViewUtils;
import app.eula.AppUtils;
import app.page.PageModel;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.core.util.MultiValueMap;
import app.reader.model3.PageTile;

public class AnnotationRenderer {

    /**
     * Loaded once in the constructor and not reloaded by updateTheme, so it does not follow the
     * night-mode setting.
     */
    public final Drawable bookmarkIcon;
    /**
     * This and the five icons below are null until updateTheme assigns them.
     */
    public Drawable noteTextIcon;
    public Drawable noteSketchIcon;
    public Drawable noteLexiconIcon;
    public Drawable noteTextNotMineIcon;
    public Drawable noteSketchNotMineIcon;
    public Drawable noteLexiconNotMineIcon;
    public final Context context;

    /**
     * Scratch rectangles, reset before each use in drawRects and never kept between calls.
     */
    public Rect dstRect;
    public Rect srcRect;
    public PRectangle tmpRect;
    /**
     * Both textures are decoded once; the lexique texture is used when Highlight.isWordHighlight
     * holds for the highlight and style.
     */
    public Bitmap highlightTexture;
    public Bitmap lexiqueHighlightTexture;

    /**
     * Assigned only by updateTheme; the side-mark path and computeMarkHeight throw
     * NullPointerException while it is null.
     */
    public ThemeablePresenter themePresenter;

    public AnnotationRenderer(Context context) {
        this.context = context;

        bookmarkIcon = AppCompatResources.getDrawable(context, R.drawable.ic_bookmark_remove);
        highlightTexture = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_highlight);
        lexiqueHighlightTexture = BitmapFactory.decodeResource(context.getResources(), R.drawable.texture_highlight_lexique);
        srcRect = new Rect();
        dstRect = new Rect();
        tmpRect = new PRectangle();
    }

    /**
     * The result of AppUtils.Helpers.assignAccountId selects the "mine" or "not mine" variant; any
     * content type other than TEXT, SKETCH or WORD gets null, which callers treat as "nothing to
     * draw".
     */
    public final Drawable getAnnotationIcon(Annotation annotation) {
        boolean isMine = AppUtils.Helpers.assignAccountId(annotation);
        switch (annotation.getContentType()) {
            case TEXT:
                return isMine ? noteTextIcon : noteTextNotMineIcon;
            case SKETCH:
                return isMine ? noteSketchIcon : noteSketchNotMineIcon;
            case WORD:
                return isMine ? noteLexiconIcon : noteLexiconNotMineIcon;
            default:
                return null;
        }
    }

    /**
     * Icons always sit at x = 0. A highlight's icon is aligned with the top of its first box on
     * this tile, while every other annotation is stacked from y = 0 downwards with a 10% gap; an
     * empty list returns the shared immutable empty list.
     */
    public final List<AnnotationBounds> computeAnnotationBounds(List<Annotation> annotations, PageModel p, PageTile displayPageTile) {
        if (annotations.isEmpty()) {
            return Collections.emptyList();
        }
        // May be null, in which case highlights get no bounds and only non-highlight icons are
        // placed.
        HighlightBoxProvider boxProvider = p.pageLayout;
        List<AnnotationBounds> result = new ArrayList<>();

        int top = 0;

        for (Annotation a : annotations) {
            Drawable d = getAnnotationIcon(a);
            if (d == null) {
                continue;
            }

            if (a.isHighlight()) {
                if (a.getContentType() == ContentType.EMPTY) {
                    continue;
                }

                Rect bounds = null;
                // Only the first box is used, so a multi-line highlight shows a single icon at its
                // first line.
                Collection<PRectangle> boxes = boxProvider == null ? null : boxProvider.getBoxesForTile((Highlight) a, displayPageTile);
                if (boxes != null && !boxes.isEmpty()) {
                    PRectangle firstBox = boxes.iterator().next();
                    bounds = new Rect(0, firstBox.top, d.getIntrinsicWidth(), firstBox.top + d.getIntrinsicHeight());
                    result.add(new AnnotationBounds(a, bounds));
                }
            } else {

                Rect bounds = new Rect(0, top, d.getIntrinsicWidth(), top + d.getIntrinsicHeight());
                result.add(new AnnotationBounds(a, bounds));
                // The compound assignment truncates the double back to int. With 45 px icons the
                // tops run 0, 49, 98 (49.5 is cut to 49).
                top += 1.1 * d.getIntrinsicHeight();
            }
        }

        return result;
    }

    /**
     * Lays out icons with computeAnnotationBounds and then draws them in that order, so a later
     * icon paints over an earlier one where they overlap.
     */
    public void drawAnnotations(Canvas canvas, List<Annotation> annotations, PageModel p, PageTile displayPageTile) {
        List<AnnotationBounds> annotationsBounds = computeAnnotationBounds(annotations, p, displayPageTile);

        for (AnnotationBounds annotationBounds : annotationsBounds) {

            Annotation a = annotationBounds.annotation;
            if (a.isHighlight()) {
                Highlight h = (Highlight) a;

                Drawable d = getAnnotationIcon(a);
                if (d != null) {
                    // Run on the highlight before its icon is drawn.
                    h.computeColor();
                    d.setBounds(annotationBounds.bounds);
                    d.draw(canvas);
                }
            } else {
                Drawable d = getAnnotationIcon(a);
                if (d != null) {
                    d.setBounds(annotationBounds.bounds);
                    d.draw(canvas);
                }
            }
        }
    }

    /**
     * The icon is pinned to the right edge of bounds and to y = 0 of the canvas, not to
     * bounds.top.
     */
    public void drawBookmark(Canvas canvas, Rect bounds, boolean hasFlaggedAnnotation) {
        if (hasFlaggedAnnotation) {
            bookmarkIcon.setBounds(
                bounds.right - bookmarkIcon.getIntrinsicWidth(),
                0,
                bounds.right,
                bookmarkIcon.getIntrinsicHeight());
            bookmarkIcon.draw(canvas);
        }
    }

    /**
     * A style with a negative id is logged and skipped. For the textured style, each rectangle is
     * widened by a quarter of the texture width on both sides. With blendWithBackground the
     * texture is tinted into a temporary opaque copy; otherwise the tint is set as a colour filter
     * on the caller's paint. With two pages, the previous page's boxes are drawn on the left half
     * before the canvas is shifted for the current page.
     */
    public void drawHighlight(Canvas canvas, Highlight h, PageTile displayPageTile, HighlightStyle style,
                              int color, MultiValueMap<Integer, PRectangle> pageRectangles, Paint paint, boolean blendWithBackground,
                              int currentPageIndex, boolean isShowingTwoPages) {

        if (style.id < 0) {
            timber.log.Timber.w("Ignoring highlight, style: " + style, new Object[0]);
            return;
        }

        // Stays 0 for every style except STYLE_HIGHLIGHT, so other styles keep their exact box
        // widths.
        int overlap = 0;
        paint.setColor(color);
        paint.setFilterBitmap(true); // avoids aliasing on the highlight
        // The paint is shared with the caller, so a filter left by an earlier call is cleared
        // here.
        paint.setColorFilter(null);
        Bitmap localHighlightTexture = Highlight.isWordHighlight(h, style) ? lexiqueHighlightTexture : highlightTexture;
        boolean sharedTexture = false;

        if (style == HighlightStyle.STYLE_HIGHLIGHT) {
            // apply highlight texture
            overlap = localHighlightTexture.getWidth() / 4;

            if (blendWithBackground) {
                // Forces the alpha byte to 0xFF, so 0x66FFEB3B becomes 0xFFFFEB3B.
                int opaqueColor = color | (255 << 24);
                sharedTexture = true;

                // Mutable ARGB_8888 copy that receives the tinted texture; the original bitmap
                // field is left untouched.
                Bitmap coloredTexture = localHighlightTexture.copy(Bitmap.Config.ARGB_8888, true);
                Canvas tmpCanvas = new Canvas(coloredTexture);

                Paint tmpPaint = new Paint();
                tmpPaint.setColor(opaqueColor);
                // A LightingColorFilter with add 0 multiplies each texture channel by the colour,
                // so white texels take the full colour and dark texels stay dark.
                ColorFilter filter = new LightingColorFilter(opaqueColor, 0);
                tmpPaint.setColorFilter(filter);

                // Filling the copy white first gives transparent texels a white base, so the
                // tinted result is opaque.
                tmpCanvas.drawColor(0xffffffff);
                tmpCanvas.drawBitmap(localHighlightTexture, 0, 0, tmpPaint);
                localHighlightTexture = coloredTexture;
            } else {
                ColorFilter filter = new LightingColorFilter(color, 0);
                paint.setColorFilter(filter);
            }
        }

        // The save is balanced by the restore at the end, which undoes the half-width translation
        // used in two-page mode.
        canvas.save();
        if (isShowingTwoPages) {
            drawRects(canvas, style, color, paint, overlap, localHighlightTexture,
                    AppUtils.Helpers.mergeBoxes(pageRectangles.get(currentPageIndex - 1), displayPageTile.getOverlap()),
                    displayPageTile);
            canvas.translate(canvas.getWidth() / 2, 0);
        }
        drawRects(canvas, style, color, paint, overlap, localHighlightTexture,
                AppUtils.Helpers.mergeBoxes(pageRectangles.get(currentPageIndex), displayPageTile.getOverlap()),
                displayPageTile);

        // Only the temporary tinted copy is recycled; the texture fields remain in use.
        if (sharedTexture) {
            localHighlightTexture.recycle();
        }

        canvas.restore();
    }

    /**
     * For selection and highlight, each box is extended down to the top of the first later box
     * that starts within a seventh of its height from its bottom, which closes the gap between
     * text lines. Example: top 100 and height 35 give bottom 135 and limit 5; a later box at 138
     * makes the height 38, one at 132 shrinks it to 32, one at 145 leaves it at 35. Boxes under 7
     * px high get a limit of 0 and never change. Copies are made, so the input list is not
     * modified.
     */
    public final void drawRects(Canvas canvas, HighlightStyle style, int color, Paint paint, int overlap, Bitmap localHighlightTexture, List<PRectangle> pageRectangles, PageTile displayPageTile) {
        List<PRectangle> rectangles = pageRectangles;
        if (style == HighlightStyle.STYLE_SELECTION || style == HighlightStyle.STYLE_HIGHLIGHT) {
            // Expand rectangle to the bottom if it is close to the next one

            rectangles = new ArrayList<>();
            for (int i = 0; i < pageRectangles.size(); i++) {
                PRectangle rect = pageRectangles.get(i);
                PRectangle expandedRect = new PRectangle(rect.left, rect.top, rect.width, rect.height);
                int expandedHeight = rect.height;
                int bottom1 = expandedRect.bottom();
                int maxHeight = rect.height / 7;

                for (int j = i + 1; j < pageRectangles.size(); j++) {
                    PRectangle rect2 = pageRectangles.get(j);
                    int top = rect2.top;
                    if (Math.abs(top - bottom1) < maxHeight) {
                        expandedHeight = top - expandedRect.top;
                        break;
                    }
                }
                expandedRect.height = expandedHeight;

                rectangles.add(expandedRect);
            }
        }

        // The side mark uses the original boxes, not the expanded ones, and draws one vertical
        // line spanning all of them instead of one mark per box.
        if (style == HighlightStyle.STYLE_SIDE_MARK) {
            // First compute bounds of the area we need to draw the side mark
            int minTop = Integer.MAX_VALUE;
            int maxBottom = Integer.MIN_VALUE;
            for (PRectangle rect : pageRectangles) {
                minTop = Math.min(rect.top, minTop);
                maxBottom = Math.max(rect.bottom(), maxBottom);
            }
            // An empty list leaves minTop at MAX_VALUE and maxBottom at MIN_VALUE, so nothing is
            // drawn.
            if (minTop < maxBottom) {
                // then draw the line
                float widthRatio = displayPageTile.width / (float) displayPageTile.getWidth();
                float heightRatio = displayPageTile.height / (float) displayPageTile.getHeight();

                // Keeps whichever ratio differs more from 1; with 0.5 and 0.9 it uses 0.5.
                float ratio = Math.abs(1.0F - widthRatio) > Math.abs(1.0F - heightRatio) ? widthRatio : heightRatio;

                paint.setColor(color);
                float sideLineWidth = ratio * ViewUtils.dpToPx(8);
                paint.setStrokeWidth(sideLineWidth);

                // The line sits two line-widths left of the theme's horizontal margin and is
                // clamped to x = 0 when the margin is narrower.
                float leftSpace = Math.max(0.0F, ViewUtils.dpToPx(themePresenter.currentTheme().marginHorizontal) - 2 * sideLineWidth);
                canvas.drawLine(leftSpace, minTop, leftSpace, maxBottom, paint);
            }
            return;
        }

        for (PRectangle rect : rectangles) {
            // setBounds takes left, top, width and height here; only the horizontal extent grows,
            // by overlap on each side.
            tmpRect.setBounds(
                    rect.left - overlap,
                    rect.top,
                    rect.width + 2 * overlap,
                    rect.height);
            int left = tmpRect.left;
            int top = tmpRect.top;

            switch (style) {
                case STYLE_STRIKETHROUGH:
                    int height = computeMarkHeight(displayPageTile);
                    int pageTop = tmpRect.top;
                    // Centres the mark vertically. A 30 px box with a 3 px mark starts the mark 13
                    // px below the box top.
                    int textTop = pageTop + (tmpRect.height - height) / 2;
                    canvas.drawRect(left, textTop, tmpRect.right(), textTop + height, paint);
                    break;
                case STYLE_UNDERLINE:
                    int markHeight = computeMarkHeight(displayPageTile);

                    // The mark is centred on the bottom pixel row of the box, so half of it
                    // extends below the box.
                    int underlineTop = top + tmpRect.height - 1;
                    underlineTop -= markHeight / 2;

                    canvas.drawRect(left, underlineTop, tmpRect.right(), underlineTop + markHeight, paint);
                    break;
                case STYLE_SIDE_MARK:
                    // can't be drawn per-rect
                    break;

                case STYLE_SELECTION:
                    canvas.drawRect(left, top, tmpRect.right(), tmpRect.bottom(), paint);
                    break;

                case STYLE_HIGHLIGHT:
                    // Textures wider than the box are scaled down whole to fit it.
                    if (localHighlightTexture.getWidth() > tmpRect.width) {
                        // texture is wider than the rectangle, use scaling
                        srcRect.set(0, 0, localHighlightTexture.getWidth(), localHighlightTexture.getHeight());
                        dstRect.set(left, top, left + tmpRect.width, top + tmpRect.height);
                        AppUtils.Helpers.drawBitmapSafely(canvas, localHighlightTexture, srcRect, dstRect, paint);
                    } else {
                        // rectangle is wider than the texture, copy left and right sides and stretch the middle column
                        int step1 = (localHighlightTexture.getWidth() / 2);
                        int step2 = (localHighlightTexture.getWidth() - step1 - 1);

                        // left part
                        srcRect.set(0, 0, step1, localHighlightTexture.getHeight());
                        dstRect.set(left, top, left + step1, top + tmpRect.height);
                        AppUtils.Helpers.drawBitmapSafely(canvas, localHighlightTexture, srcRect, dstRect, paint);

                        // middle part
                        srcRect.set(step1, 0, step1 + 1, localHighlightTexture.getHeight());
                        dstRect.set(left + step1, top, left + tmpRect.width - step2, top + tmpRect.height);
                        AppUtils.Helpers.drawBitmapSafely(canvas, localHighlightTexture, srcRect, dstRect, paint);

                        // right part
                        srcRect.set(step1 + 1, 0, localHighlightTexture.getWidth(), localHighlightTexture.getHeight());
                        dstRect.set(left + tmpRect.width - step2, top, left + tmpRect.width, top + tmpRect.height);
                        AppUtils.Helpers.drawBitmapSafely(canvas, localHighlightTexture, srcRect, dstRect, paint);
                    }
                    break;
            }
        }
    }

    /**
     * The +1 keeps the result at least 1 after integer division. Fixed layout scales 1 dp by the
     * ratio of the tile's height field to getHeight(). Reflowable text scales with font size: with
     * 2 px per dp and font size 20, RMSDK gives 40/5+1 = 9 and other engines give 40/50+1 = 1.
     */
    public final int computeMarkHeight(PageTile displayPageTile) {
        if (themePresenter.getBookReader().isFixedLayout()) {
            return displayPageTile.height * ViewUtils.dpToPx(1) / displayPageTile.getHeight() + 1;
        } else {
            BookReader bookReader = themePresenter.getBookReader();
            return (ViewUtils.dpToPx(1) * bookReader.getFontSize()) / (bookReader.getReaderSdk() == ReaderSDK.RMSDK ? 5 : 50) + 1;
        }
    }

    // ----- Nested Classes -----
    public static class AnnotationBounds {

        /**
         * Pairs an annotation with the icon rectangle that computeAnnotationBounds chose for it;
         * the constructor is private, so only the enclosing renderer creates instances.
         */
        public final Annotation annotation;

        public final Rect bounds;

        private AnnotationBounds(Annotation annotation, Rect bounds) {
            this.annotation = annotation;
            this.bounds = bounds;
        }


    }

    /**
     * Reloads all six note icons for the night or day variant; a null presenter selects the light
     * icons but leaves themePresenter null for later draws.
     */
    public void updateTheme(ThemeablePresenter themePresenter) {
        this.themePresenter = themePresenter;

        boolean darkMode = themePresenter != null && themePresenter.isNightMode();

        noteTextIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_text_dark : R.drawable.reader_icon_note_text_light);
        noteSketchIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_sketch_dark : R.drawable.reader_icon_note_sketch_light);
        noteLexiconIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_lexicon_dark : R.drawable.reader_icon_note_lexicon_light);

        noteTextNotMineIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_text_not_mine_dark : R.drawable.reader_icon_note_text_not_mine_light);
        noteSketchNotMineIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_sketch_not_mine_dark : R.drawable.reader_icon_note_sketch_not_mine_light);
        noteLexiconNotMineIcon = AppCompatResources.getDrawable(context, darkMode ? R.drawable.reader_icon_note_lexicon_not_mine_dark : R.drawable.reader_icon_note_lexicon_not_mine_light);
    }
}
