/*
 * Draws the current text selection over the reader page, with drag handles at its two ends, a
 * magnifier loupe while the finger moves, and a popup of highlight actions anchored to the
 * selection. Selection boxes arrive from the highlight presenter through onSelectionUpdated or
 * showSelectionPopupFor as a map from page index to rectangles, and onDraw paints them through the
 * annotation renderer after shifting by the scroll offset that the layout provider fills in.
 * onTouchEvent turns motion events into TouchInfo and passes them to the presenter's highlight
 * state, while getStateFor tells the touch dispatcher whether a touch starts a handle drag.
 * setPresenter, setLayoutProvider and setAnnotationRenderer must run before touches or draws,
 * since presenter, layoutProvider and annotationRenderer are used without null checks on those
 * paths.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.reader.model3.PageTile;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.eula.AppUtils;
import app.reader.render.BitmapPortion;
import app.reader.render.TouchInfo;
import app.reader.actions.BaseReaderView;
import app.reader.actions.ReaderView;
import app.reader.actions.SelectionEditorListener;
import app.reader.popup.HighlightPopup;
import app.reader.popup.SelectionPopupClickListener;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.ThemeablePresenter;
import annotation.render.AnnotationRenderer;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.log.Logger;
import com.google.common.base.Preconditions;
import androidx.core.math.MathUtils;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.jpaper.util.PPoint;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;
import java.util.List;

public class SelectionEditorView extends View implements HighlightPresenter.SelectionListener, TouchDispatcher.PageEventHandler {

    /**
     * Filled in place by layoutProvider.highlightScroll; added when drawing and subtracted from
     * touch points, so page coordinates and view coordinates differ by this offset.
     */
    public final PPoint scrollOffset = new PPoint();
    public AnnotationController annotationPresenter;
    public AnnotationRenderer annotationRenderer;
    /**
     * Selection rectangles keyed by page index; each value is read as a List whose first and last
     * items anchor the handles. The field is replaced with a new map, never edited in place.
     */
    public MultiValueMap<Integer, PRectangle> boxes;
    /**
     * Highlight colour with the style's transparency already applied as alpha by setColor.
     */
    public int color;
    public LayoutProvider layoutProvider;
    /**
     * A value of 0 is treated by onDraw as unset and replaced with the last page index.
     */
    public int currentPage;
    /**
     * Once set by onFinish, onDraw draws nothing.
     */
    public boolean finished;
    public TouchInfo touchInfo;
    public boolean handlesActive;
    /**
     * Added to the touch y when building TouchInfo: -48dp during a handle drag so the reported
     * point sits above the finger, 0 otherwise.
     */
    public int touchYOffset;
    public ReaderView pageView;

    public @Nullable HighlightPresenter presenter;

    public @Nullable HighlightPopup selectionPopup;

    public HighlightStyle style;

    /**
     * Loupe size, set by onSizeChanged; a magnifierHeight of 0 or less keeps onDraw from drawing
     * the loupe.
     */
    public int magnifierRadius;
    /**
     * True when a two-page spread is shown and the last touch was on the right half; shifts the
     * loupe and selects which page bitmap is magnified.
     */
    public boolean isRightHalf;
    public Point magnifierPosition;
    public int magnifierHeight;
    /**
     * Vertical centre of the box at the dragged end, in page coordinates without scroll; set in
     * onSelectionUpdated.
     */
    public int handleAnchorY;

    public @Nullable Highlight highlight;

    public TouchDispatcher touchDispatcher;
    public ThemeablePresenter highlightColors;

    /**
     * Static, so every instance shares the paint that the most recent constructor assigned; its
     * colour is not set here.
     */
    public static @NonNull Paint fillPaint;

    /**
     * Used for the vertical line drawn beside each handle; no colour is set here, so the Paint
     * default applies.
     */
    public static @NonNull Paint strokePaint;

    public final @NonNull Paint whitePaint;

    public final Drawable leftHandleDrawable;
    public final Drawable rightHandleDrawable;
    public Drawable magnifierDrawable;
    public MagnifierBitmapPortionProvider magnifierBitmapPortionProvider;
    public MagnifyingGlassDrawer magnifyingGlassDrawer;

    public ReaderPreferenceManager readerPreferences;
    /**
     * Reused on each draw as the bitmap destination rectangle, which avoids an allocation per
     * frame.
     */
    public final Rect tempRect;

    /**
     * Both handle drawables come from the ids on SelectionHandle; if the loupe drawable fails to
     * load it stays null and isMagnifierEnabled returns false.
     */
    public SelectionEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(2.0f);
        strokePaint = p;

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);

        boxes = MultiValueMapFactory.create();
        this.leftHandleDrawable = loadDrawable(SelectionHandle.Left.drawableId);
        this.rightHandleDrawable = loadDrawable(SelectionHandle.Right.drawableId);
        this.magnifierDrawable = loadDrawable(R.drawable.loupe);
        this.tempRect = new Rect();
    }

    public final Drawable loadDrawable(int res) {
        return AppCompatResources.getDrawable(getContext(), res);
    }

    /**
     * The loupe shows only when its drawable loaded, preferences were set and the
     * display-magnifier preference is on.
     */
    public final boolean isMagnifierEnabled() {
        return magnifierDrawable != null && readerPreferences != null && ReaderPreferenceManager.BooleanPref.DISPLAY_MAGNIFIER.getValue(
            readerPreferences.preferences);
    }

    /**
     * Returns Idle when no popup object exists. With a popup, a touch on a handle marks the
     * selection active, closes the popup and enters Selection; any other touch yields
     * WaitForNextOrLongPress if the popup was visible, Idle otherwise.
     */
    @Override
    public TouchDispatcher.State getStateFor(TouchInfo touchInfo) {
        if (selectionPopup != null) {
            boolean handleResize = getHandleAt(touchInfo) != SelectionHandle.None;
            if (handleResize) {
                presenter.highlightState.selectionActive = true;
                dismissPopupIfNeeded();
                return TouchDispatcher.State.Selection;
            }
            return dismissPopupIfNeeded();
        }

        return TouchDispatcher.State.Idle;
    }

    /**
     * Empty the current displayed selection
     */
    public void flushSelection() {
        // A fresh map is assigned instead of clearing, so a map received from the caller in
        // onSelectionUpdated is not changed.
        boxes = MultiValueMapFactory.create();
        invalidate();

        setHandlesActive(false);
        highlight = null;
    }

    /**
     * Always drops the popup reference, so the next showSelectionPopupFor builds a new
     * HighlightPopup. Returns WaitForNextOrLongPress only when a visible popup was dismissed.
     */
    public TouchDispatcher.State dismissPopupIfNeeded() {
        if (isPopupShowing()) {
            Logger.LOG.debug("dismissPopupIfNeeded, selectionPopup[" + System.identityHashCode(selectionPopup) + "]: " + selectionPopup);
            selectionPopup.dismiss();
            selectionPopup = null;
            return TouchDispatcher.State.WaitForNextOrLongPress;
        }
        Logger.LOG.debug("dismissPopupIfNeeded, selectionPopup[" + System.identityHashCode(selectionPopup) + "]: " + selectionPopup);
        if (selectionPopup != null){
            Logger.LOG.debug("dismissPopupIfNeeded, selectionPopup.isShowing: " + selectionPopup.popupWindow.isShowing());
        }
        selectionPopup = null;
        return TouchDispatcher.State.Idle;
    }

    /**
     * Draws only when there are boxes and the page offset can be found: when the presenter reports
     * open it comes from touchInfo.pageNumber, so touchInfo is required; otherwise from
     * pageView.getRowCount(), so pageView is required. Handles follow the fill only when
     * drawHandles is true.
     */
    public final void drawSelection(Canvas canvas, boolean drawHandles) {
        if (presenter != null && (!presenter.isOpen() || touchInfo != null) && (presenter.isOpen() || pageView != null)
            && !boxes.isEmpty()) {
            boolean isTwoPageSpread = presenter.presenter.twoPageSpread;
            int pageOffset = presenter.isOpen() ? touchInfo.pageNumber : pageView.getRowCount();
            annotationRenderer.drawHighlight(canvas, null, layoutProvider.getPageRender(-1), style, color, boxes, fillPaint, false, pageOffset, isTwoPageSpread);
            if (drawHandles) {
                drawHandle(canvas, findFirstBox(), leftHandleDrawable, getLeftHandlePosition(), true);
                drawHandle(canvas, findLastBox(), rightHandleDrawable, getRightHandlePosition(), false);
            }
        }
    }

    /**
     * Page index plus the box at one end of the selection; box is null when every list scanned was
     * empty.
     */
    public class BoxInfo {
        public final int pageIndex;
        public final @Nullable PRectangle box;

        public BoxInfo(int pageIndex, PRectangle box) {
            super();
            this.pageIndex = pageIndex;
            this.box = box;
        }

        @Override
        public String toString() {
            return "BoxInfo{" +
                    "pageIndex=" + pageIndex +
                    ", box=" + box +
                    '}';
        }
    }

    /**
     * Top-left corner where a handle drawable is placed, in page coordinates, with the page it
     * belongs to.
     */
    public class HandlePosition {
        public final int pageIndex;
        public final Point position;

        public HandlePosition(int pageIndex, Point position) {
            super();
            this.pageIndex = pageIndex;
            this.position = position;
        }

        @Override
        public String toString() {
            return "HandlePosition{" +
                    "pageIndex=" + pageIndex +
                    ", position=" + position +
                    '}';
        }
    }


    @Override
    public void onSelectionCancelled() {
        flushSelection();
    }

    /**
     * Hit test against the handle's drawable bounds widened by border on every side, with strict
     * bounds. Example: position (100, 200), 40x40 drawable, border 0 accepts x from 101 to 139.
     * When the presenter is not open the touch must also be on the handle's view page.
     */
    public final boolean isHandleHit(final int pageX, final int pageY, Drawable handleDrawable, TouchInfo touchInfo, HandlePosition handlePosition, final int border) {
        if (handlePosition == null) {
            return false;
        }
        if (!presenter.isOpen() && touchInfo.viewPageIndex != handlePosition.pageIndex) {
            return false;
        }
        return pageX > handlePosition.position.x - border &&
                pageX < handlePosition.position.x + handleDrawable.getIntrinsicWidth() + border &&
                pageY > handlePosition.position.y - border &&
                pageY < handlePosition.position.y + handleDrawable.getIntrinsicHeight() + border;
    }

    /**
     * Converts the touch to page coordinates by removing scrollOffset, then tries growing margins
     * of 0, 12, 24 and 36 dp, stopping at the first margin that hits. Left is tested before right
     * at each margin, so where both hit, Left wins.
     */
    public final SelectionHandle getHandleAt(TouchInfo touchInfo) {
        if (boxes.values().isEmpty()) {
            return SelectionHandle.None;
        }
        SelectionHandle handle = SelectionHandle.None;
        int pageX = (presenter.isOpen() ? touchInfo.pageX : touchInfo.rawX) - scrollOffset.pointX;
        int pageY = (presenter.isOpen() ? touchInfo.pageY : touchInfo.rawY) - scrollOffset.pointY;
        // Widen the hit area step by step until a handle is found.
        for (int step = 0; handle == SelectionHandle.None && step <= 3; step++) {
            int border = AndroidUtils.dpToPx(getContext(), step * 12);
            if (isHandleHit(pageX, pageY, leftHandleDrawable, touchInfo, getLeftHandlePosition(), border)) {
                handle = SelectionHandle.Left;
            } else if (isHandleHit(pageX, pageY, rightHandleDrawable, touchInfo, getRightHandlePosition(), border)) {
                handle = SelectionHandle.Right;
            }
        }
        return handle;
    }

    /**
     * Returns null when the last box is missing or, when the presenter is not open, lies on a page
     * after the current page index. Otherwise the handle is centred on the box's right edge and
     * hangs from its bottom. Example: box left 50, width 100, top 20, height 30, 40-wide handle
     * gives (130, 48); right-to-left text moves x by the width to 30.
     */
    public final HandlePosition getRightHandlePosition() {
        BoxInfo lastBoxInfo = findLastBox();

        if (!presenter.isOpen()){
            int pageCount = presenter.presenter.pageController.getPageIndex();
            if (lastBoxInfo.pageIndex > pageCount){
                return null;
            }
        }

        PRectangle lastBox = lastBoxInfo.box;
        if (lastBox == null) {
            return null;
        } else {
            int x = lastBox.left + lastBox.width - rightHandleDrawable.getIntrinsicWidth() / 2;
            if (presenter.presenter.bookInfos.isRightToLeft()){
                x = x -lastBox.width;
            }
            int y = lastBox.top + lastBox.height - 2;
            return new HandlePosition(lastBoxInfo.pageIndex, new Point(x, y));
        }
    }

    /**
     * Mirror of getRightHandlePosition for the first box. In a two-page spread the limit drops by
     * one so a box on the left page of the spread still gets a handle. Example: box left 50, width
     * 100, 40-wide handle gives x = 30, or 130 for right-to-left text.
     */
    public final HandlePosition getLeftHandlePosition() {
        BoxInfo firstBoxInfo = findFirstBox();

        if (!presenter.isOpen()){
            AbstractBookReader reader = presenter.presenter;
            int pageMax = reader.pageController.getPageIndex();
            if (reader.twoPageSpread){
                pageMax = pageMax - 1;
            }
            if (firstBoxInfo.pageIndex < pageMax) return null;
        }

        PRectangle firstBox = firstBoxInfo.box;
        if (firstBox == null) {
            return null;
        } else {
            int x = firstBox.left - leftHandleDrawable.getIntrinsicWidth() / 2;
            if (presenter.presenter.bookInfos.isRightToLeft()){
                x = x + firstBox.width;
            }
            int y = firstBox.top + firstBox.height - 2;
            return new HandlePosition(firstBoxInfo.pageIndex, new Point(x, y));
        }
    }

    /**
     * Scans keys upward from the smallest until a non-empty list is found; a missing key yields
     * null, which the loop treats as empty. Example: keys {3, 4} with 3 empty fetches 3, then 4,
     * leaves rowIndex at 5, so pageIndex is 4 and the box is 4's first rectangle. If all lists are
     * empty, pageIndex ends at the largest key and box is null.
     */
    public final BoxInfo findFirstBox() {
        int pageIndex = 0;
        PRectangle box = null;
        Collection<Integer> rectGroupRowsIndexes = boxes.keySet();
        Integer rowIndexMin = AppUtils.Helpers.findMinInteger(rectGroupRowsIndexes);
        Integer rowIndexMax = AppUtils.Helpers.findMaxInteger(rectGroupRowsIndexes);
        Integer rowIndex = rowIndexMin;
        List<PRectangle> rects = null;
        while ((rects == null || rects.size() == 0) && rowIndex <= rowIndexMax) {
            rects = (List<PRectangle>) boxes.get(rowIndex);
            rowIndex = rowIndex + 1;
        }
        // rowIndex was advanced once past the key of the last list fetched, so step back by one.
        pageIndex = rowIndex - 1;
        if (rects != null && rects.size() != 0) {
            box = rects.get(0);
        }
        return new BoxInfo(pageIndex, box);
    }


    /**
     * Same scan run downward from the largest key, taking the last rectangle of the first
     * non-empty list.
     */
    public final BoxInfo findLastBox() {
        int pageIndex = 0;
        PRectangle box = null;
        Collection<Integer> rectGroupRowsIndexes = boxes.keySet();
        Integer rowIndexMin = AppUtils.Helpers.findMinInteger(rectGroupRowsIndexes);
        Integer rowIndexMax = AppUtils.Helpers.findMaxInteger(rectGroupRowsIndexes);
        Integer rowIndex = rowIndexMax;
        List<PRectangle> rects = null;
        while ((rects == null || rects.size() == 0) && rowIndex >= rowIndexMin) {
            rects = (List<PRectangle>) boxes.get(rowIndex);
            rowIndex = rowIndex - 1;
        }
        // rowIndex was stepped once below the key of the last list fetched, so step forward by
        // one.
        pageIndex = rowIndex + 1;
        if (rects != null && rects.size() != 0) {
            box = rects.get(rects.size() - 1);
        }
        return new BoxInfo(pageIndex, box);
    }

    /**
     * Draws a vertical line along the box's left edge for the start handle or its right edge for
     * the end, then the handle drawable at handlePosition. save and restore keep the two-page
     * shift from leaking into later drawing.
     */
    public final void drawHandle(Canvas canvas, BoxInfo rowRectGroup, Drawable handleDrawable, HandlePosition handlePosition, boolean start) {
        if (handlePosition == null) {
            return;
        }

        final PRectangle box = rowRectGroup.box;

        boolean isTwoPageSpread = presenter.presenter.twoPageSpread;

        canvas.save();
        // In a two-page spread a page the presenter reports as selectable is drawn on the right
        // half.
        if (isTwoPageSpread && presenter.isPageSelectable(rowRectGroup.pageIndex)) {
            canvas.translate(getWidth() / 2, 0);
        }

        if (box != null) {
            int linePosx = start ? box.left : box.right();
            int linePosy = box.top;
            int handleHeight = box.height;
            canvas.drawLine(linePosx, linePosy, linePosx, linePosy + handleHeight - 1, strokePaint);
            int handlePosx = handlePosition.position.x;
            int handlePosy = handlePosition.position.y;

            handleDrawable.setBounds(handlePosx, handlePosy, handlePosx + handleDrawable.getIntrinsicWidth(), handlePosy + handleDrawable.getIntrinsicHeight());
            handleDrawable.draw(canvas);
        } else {
            Logger.LOG.warn("MRA-751 >>> drawHandle-rect is null!!");
        }

        canvas.restore();
    }

    /**
     * Draws the selection under the current scroll, then the loupe. The loupe needs the magnifier
     * enabled, a bitmap provider or a glass drawer, a finger position and a positive
     * magnifierHeight.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layoutProvider == null || finished) {
            return;
        }
        if (!boxes.isEmpty()) {
            canvas.save();
            // 0 is read as unset and replaced by the last page index, pageCount - 1.
            if (currentPage == 0) {
                currentPage = presenter.presenter.pageController.pageCount - 1;
            }
            // scrollOffset must be updated before the translate that uses it.
            layoutProvider.highlightScroll(currentPage, scrollOffset);
            canvas.translate(scrollOffset.pointX, scrollOffset.pointY);
            drawSelection(canvas, handlesActive);
            canvas.restore();
        } else {
            Logger.LOG.debug("MRA-791 >>> SelectionList is EMPTY!!");
        }

        // Holds handlesActive and is passed later as drawHandles, so the magnified copy shows
        // handles only when the main drawing does.
        boolean isTwoPageSpread = handlesActive;
        if (!isMagnifierEnabled() || magnifierBitmapPortionProvider == null && magnifyingGlassDrawer == null || magnifierPosition == null || magnifierHeight <= 0) {
            return;
        }
        // Clamps the loupe centre so it stays at least half a radius from either edge. Example:
        // width 1000, radius 400 keeps x between 200 and 800.
        int x = magnifierPosition.x;
        int marginX = magnifierRadius / 2;
        int maxValue = getWidth() - magnifierRadius / 2;
        if (x < marginX) {
            x = marginX;
        } else if (x > maxValue) {
            x = maxValue;
        }
        // Gap left between the loupe's bottom and the anchor point.
        final int pinSize = magnifierHeight / 5;

        // consider selection scroll, since handleAnchorY represents the real visible position of the selected text w/o considering scroll (since it's calculated from the PRectangle)
        int scrolledAnchorY = handleAnchorY + scrollOffset.pointY;
        // The loupe must fit above the top edge, so anchorY is at least magnifierHeight + pinSize
        // and at most the view height + pinSize. Example: height 150, pin 30, scrolledAnchorY 100
        // gives anchorY 180; 500 in a 1200-tall view stays 500.
        int minAnchorYEnforcedByHeight = magnifierHeight + pinSize;
        int anchorY = minAnchorYEnforcedByHeight;
        if (scrolledAnchorY >= minAnchorYEnforcedByHeight) {
            anchorY = scrolledAnchorY > getHeight() + pinSize ? getHeight() + pinSize : scrolledAnchorY;
        }
        final int halfRadius = (int) (magnifierRadius / 2f);
        final int halfHeight = (int) (magnifierHeight / 2f);

        BitmapPortion portion = null;
        if (magnifierBitmapPortionProvider != null) {
            // The source region is halfRadius wide and halfHeight tall, centred on the finger x
            // and on handleAnchorY, with scroll removed to return to page coordinates; drawn into
            // a loupe twice that size it gives 2x zoom.
            int portionCenterY = scrolledAnchorY - halfHeight / 2 - scrollOffset.pointY;
            Rect rect = new Rect(magnifierPosition.x - halfRadius / 2 - scrollOffset.pointX, portionCenterY, magnifierPosition.x - halfRadius / 2 - scrollOffset.pointX + halfRadius, portionCenterY + halfHeight);
            // Take the matching part of the rendered page bitmap, if it is available.
            BaseReaderView readerView = ((SelectionEditorListener) magnifierBitmapPortionProvider).reader;
            AbstractBookReader pageReader = readerView.bookReaderPresenter;
            int page = pageReader.pageController.getPageIndex();
            // In a two-page spread the current page is the right one; a touch on the left half
            // takes its bitmap from the previous page.
            int renderedPageIndex = pageReader.twoPageSpread && !isRightHalf ? page - 1 : page;
            app.page.PageModel renderedPage = pageReader.getPageModel(renderedPageIndex);
            if (renderedPage != null && renderedPage.image != null) {
                int left = rect.left;
                // The bitmap holds one page, so x past the middle of a spread is moved into that
                // page's range.
                if (pageReader.twoPageSpread && left > getWidth() / 2) {
                    left -= getWidth() / 2;
                }
                portion = new BitmapPortion(renderedPage.image, new Rect(left, rect.top, rect.width() + left, rect.bottom));
            } else {
                portion = null;
            }
            // With a provider set but no page image, the whole loupe is skipped for this frame.
            if (portion == null) {
                return;
            }
        }
        // About magnifierRadius and magnifierHeight + pinSize after integer halving; odd values
        // lose one pixel.
        final int radiusScaled = (int) (halfRadius * 2f);
        final int heightScaled = (int) (halfHeight * 2f + pinSize);

        // Loupe content rectangle centred on x, with its bottom pinSize above anchorY. Example:
        // radius 400, height 150, x 300, anchorY 500 gives pin 30 and rectangle (100, 320, 500,
        // 470).
        Rect tappedMagnifierRect = new Rect(x - radiusScaled / 2, anchorY - heightScaled, x + radiusScaled / 2, anchorY - pinSize);
        canvas.save();

        // Outer save; the matching restore is the last call in this method, after the loupe frame
        // is drawn.
        if (isRightHalf) {
            canvas.translate(getWidth() / 2, 0);
        }

        // Inner save so the clip applies only to the background, bitmap and selection, not the
        // frame drawn after it.
        canvas.save();
        canvas.clipRect(tappedMagnifierRect);
        ThemeablePresenter.ThemeStyle readerColors = highlightColors.createStyle();
        // The reader background colour is forced fully opaque by setting its alpha byte.
        whitePaint.setColor(readerColors.backgroundColor | 0xff000000);

        // Draw the background if any.
        canvas.drawRect(tappedMagnifierRect, whitePaint);

        // Draw the bitmap if any.
        if (portion != null) {
            tempRect.set(tappedMagnifierRect);
            // Each source edge outside the bitmap is pulled inside, and the destination edge moves
            // by twice the overflow to match the 2x scale. Example: source left -5 gives source
            // left 0 and destination left + 10. These lines change the portion's rectangle in
            // place.
            if (portion.portion.left < 0) {
                tempRect.left = tempRect.left - (int) (portion.portion.left * 2f);
                portion.portion.left = 0;
            }
            if (portion.portion.top < 0) {
                tempRect.top = tempRect.top - (int) (portion.portion.top * 2f);
                portion.portion.top = 0;
            }
            if (portion.portion.right > portion.bitmap.getWidth()) {
                tempRect.right = tempRect.right - (int) ((portion.portion.right - portion.bitmap.getWidth()) * 2f);
                portion.portion.right = portion.bitmap.getWidth();
            }
            if (portion.portion.bottom > portion.bitmap.getHeight()) {
                tempRect.bottom = tempRect.bottom - (int) ((portion.portion.bottom - portion.bitmap.getHeight()) * 2f);
                portion.portion.bottom = portion.bitmap.getHeight();
            }
            AppUtils.Helpers.drawBitmapSafely(canvas, portion.bitmap, portion.portion, tempRect, null);
        }

        // Draw highlight boxes, if any.
        int deltaMagX = x - magnifierPosition.x;
        int deltaMagY = anchorY - scrolledAnchorY;
        // Draws page content into the loupe at double size, with offsets derived from the loupe
        // rectangle, halfRadius, halfHeight and the clamp deltas.
        canvas.save();
        canvas.translate(-tappedMagnifierRect.left, -tappedMagnifierRect.top);
        canvas.scale(2, 2);
        canvas.translate(halfRadius / 2 + -halfRadius + deltaMagX, halfHeight / 2 + -heightScaled
            + deltaMagY);

        // The drawer is used only when no page bitmap was drawn.
        if (portion == null) {
            magnifyingGlassDrawer.onDrawMagnifyingGlass(canvas, presenter.presenter.twoPageSpread && isRightHalf);
        }

        // Adds the scroll as the main drawing does; on the right half of a spread the earlier
        // half-width shift is undone so boxes keep their page coordinates.
        canvas.translate(scrollOffset.pointX, scrollOffset.pointY);
        if (presenter.presenter.twoPageSpread && isRightHalf) {
            canvas.translate(-getWidth() / 2, 0);
        }

        drawSelection(canvas, isTwoPageSpread);
        canvas.restore();
        // Pops the clip set for the loupe content.
        canvas.restore();

        // The frame drawable is widened by 10, 8, 19 and 21 pixels, the same margins onSizeChanged
        // subtracts from its intrinsic size.
        tappedMagnifierRect.left = tappedMagnifierRect.left - 10;
        tappedMagnifierRect.top = tappedMagnifierRect.top - 8;
        tappedMagnifierRect.right = tappedMagnifierRect.right + 19;
        tappedMagnifierRect.bottom = tappedMagnifierRect.bottom + 21;
        magnifierDrawable.setBounds(tappedMagnifierRect);
        magnifierDrawable.draw(canvas);
        canvas.restore();
    }

    public void onFinish() {
        finished = true;
    }

    /**
     * Hides the loupe unless a box for the touched page is found, then takes new boxes, colour and
     * style. The highlight argument is read without a null check.
     */
    @Override
    public void onSelectionUpdated(Highlight highlight, MultiValueMap<Integer, PRectangle> newBoxes, int newColor, HighlightStyle newStyle, final boolean reverse) {
        magnifierHeight = 0;
        // When the presenter is open, drawing needs touchInfo, so a placeholder at (0, 0) is built
        // on the first update.
        if (presenter.isOpen() && touchInfo == null) {
            // initialize if SelectionEditorView is not yet initialized when we receive the first highlight update.
            touchInfo = layoutProvider.createTouchInfo(0, 0);
        }

        if (newBoxes != null && !newBoxes.isEmpty() && touchInfo != null) {
            // A touch on a page other than the highlight's first page is replaced by a fresh
            // placeholder.
            if (presenter.isOpen() && touchInfo.pageNumber != highlight.firstPage) {
                touchInfo = layoutProvider.createTouchInfo(0, 0);
            }
            List<PRectangle> boxesList = (List<PRectangle>) newBoxes.get((presenter.isOpen() ? touchInfo.pageNumber : touchInfo.viewPageIndex));
            if (!boxesList.isEmpty()) {
                // When reverse is set the first box is used, otherwise the last. The loupe becomes
                // four lines tall, centred on that box. Example: top 100, height 30 gives
                // magnifierHeight 120 and handleAnchorY 115.
                PRectangle box = boxesList.get(reverse ? 0 : boxesList.size() - 1);
                magnifierHeight = 4 * box.height;
                handleAnchorY = box.top + box.height / 2;
            }
        }

        currentPage = (int) highlight.pageNumber;
        setColorAndStyle(newColor, newStyle);
        MultiValueMap<Integer, PRectangle> newRects = MultiValueMapFactory.create();
        // The caller's map is kept as is; null becomes an empty map so later isEmpty and keySet
        // calls work.
        boxes = newBoxes == null ? newRects : newBoxes;
        invalidate();
    }

    /**
     * Sizes the loupe from the view: radius is half the smaller side and height 60% of it.
     * Example: 1080x1920 gives radius 540 and height 324. Both are raised to fit the frame
     * drawable after removing the margins onDraw adds around it.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isMagnifierEnabled()) {
            magnifierRadius = Math.min(w, h) / 2;
            magnifierHeight = (int) (magnifierRadius * 0.6);

            int minWidth = magnifierDrawable.getIntrinsicWidth() - 10/*left*/ - 19/*right*/ + 1;
            if (magnifierRadius < minWidth) {
                magnifierRadius = minWidth;
            }
            int minHeight = magnifierDrawable.getIntrinsicHeight() - 8/*top*/ - 21/*bottom*/ + 1;
            if (magnifierHeight < minHeight) {
                magnifierHeight = minHeight;
            }
        }
    }

    /**
     * Returns false before setPresenter has run, so the event goes elsewhere. Every other event is
     * consumed, and DOWN and MOVE fall through to the shared move handling after the switch.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int cursorXInView = (int) event.getX();
        int cursorYInView = (int) event.getY();
        if (annotationPresenter == null) {
            return false;
        }
        // touchInfo is rebuilt for every event, so the switch and the code after it always see the
        // current point.
        touchInfo = layoutProvider.createTouchInfo(cursorXInView, cursorYInView + touchYOffset);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean startHandlePressed;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            dismissPopupIfNeeded();
            // Hides the loupe until a later update gives it a height.
            magnifierHeight = 0;
            if (getVisibility() != View.VISIBLE) {
                Logger.LOG.warn("INVISIBLE HIGHLIGHT VIEW!!");
            }

            SelectionHandle handleResized = getHandleAt(touchInfo);
            // A drag starts only when a handle is hit and a highlight is being edited; otherwise a
            // new selection begins at the touched page.
            startHandlePressed = handleResized != SelectionHandle.None && highlight != null;
            if (startHandlePressed) {
                currentPage = (int) highlight.pageNumber;
                presenter.dragHighlightHandle(highlight, handleResized.position, touchInfo);
                touchYOffset = -AndroidUtils.dpToPx(getContext(), 48);
            } else {
                Logger.LOG.debug("MRA-751 >>> startSelection, touchInfo: " + touchInfo);
                touchYOffset = 0;
                currentPage = touchInfo.pageNumber;
                setHandlesActive(false);
                // The strategies begin a selection in onTouchUp and end it in onTouchDown.
                presenter.highlightState.onTouchUp(touchInfo);
                presenter.presenter.onPageSelected();
            }
            // Refreshes scrollOffset for the page chosen above.
            layoutProvider.highlightScroll(currentPage, scrollOffset);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            Logger.LOG.debug("MRA-793 >>> endSelection, touchInfo: " + touchInfo + ", touchDispatcher.getState(): " + touchDispatcher.state);
            // Only a dispatcher already in Selection state ends the selection and deselects the
            // page; in every case the loupe, the highlight and the offset are cleared.
            if (touchDispatcher.state == TouchDispatcher.State.Selection) {
                presenter.highlightState.onTouchDown(touchInfo);
                presenter.presenter.onPageDeselected();
            }
            magnifierPosition = null;
            invalidate();
            highlight = null;
            touchYOffset = 0; // reset offset
            return true;
        case MotionEvent.ACTION_MOVE:
            // Later MOVE events never count as a fresh handle press.
            startHandlePressed = false;
            break;
        default:
            return true;
        }
        // isRightHalf is true only in a two-page spread when the finger is past the middle of the
        // view.
        boolean isTwoPage = presenter.presenter.twoPageSpread && cursorXInView > getWidth() / 2;
        isRightHalf = isTwoPage;
        presenter.highlightState.onTouchMove(touchInfo, startHandlePressed);
        if (presenter.isOpen()){
            // When the presenter is not open the loupe takes touchInfo.rawX instead of the view x.
            // Subtracting touchYOffset puts it back at the finger, 48dp below the reported point
            // during a drag.
            magnifierPosition = new Point(cursorXInView, cursorYInView - touchYOffset);
            invalidate();
        } else {
            magnifierPosition = new Point(touchInfo.rawX, cursorYInView - touchYOffset);
            invalidate();
        }
        return true;
    }

    /**
     * The remaining PageEventHandler methods allow scrolling and refuse pinch, gestures and
     * forwarding; the event hooks do nothing.
     */
    @Override
    public boolean canScroll() {
        return true;
    }

    @Override
    public boolean isPinching() {
        return false;
    }

    @Override
    public boolean canHandleGesture(GestureDirection direction) {
        return false;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public void newEventComing() {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onSelectionStarted() {

    }

    /**
     * Alpha comes from the transparency of the current style, so style must be set first, as
     * setColorAndStyle does. A repaint is requested only when boxes are shown and the colour
     * changed.
     */
    public void setColor(int color) {
        int computedColor = AppUtils.Helpers.withAlpha(AppUtils.Helpers.getHighlightTransparency(style, true), color);
        if (boxes != null && !boxes.isEmpty()) {
            if (computedColor != this.color)
                invalidate();
        }
        this.color = computedColor;
    }
    public void setColorAndStyle(int color, HighlightStyle highlightStyle) {
        if (highlightStyle != style) {
            style = highlightStyle;
            invalidate();
        }
        setColor(color);
    }

    /**
     * Rejects null at once with a NullPointerException from checkNotNull instead of failing later
     * during draw.
     */
    public void setAnnotationRenderer(AnnotationRenderer annotationRenderer) {
        Preconditions.checkNotNull(annotationRenderer);
        this.annotationRenderer = annotationRenderer;
    }

    @Override
    public void setHandlesActive(boolean active) {
        handlesActive = active;
        invalidate();
    }

    public void setLayoutProvider(LayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    public void setMagnifierBitmapPortionProvider(MagnifierBitmapPortionProvider magnifierBitmapPortionProvider) {
        this.magnifierBitmapPortionProvider = magnifierBitmapPortionProvider;
    }

    public void setMagnifyingGlassDrawer(MagnifyingGlassDrawer magnifyingGlassDrawer) {
        this.magnifyingGlassDrawer = magnifyingGlassDrawer;
    }

    public void setPageView(ReaderView pageView) {
        this.pageView = pageView;
    }

    /**
     * Links both ways: the presenter and its highlight state keep this view as selection editor
     * and listener, so their callbacks reach it. getHighlightPresenter must not return null.
     */
    public void setPresenter(AnnotationController annotationPresenter) {
        this.annotationPresenter = annotationPresenter;
        this.presenter = annotationPresenter.getHighlightPresenter();
        this.highlightColors = annotationPresenter.presenter.getReaderSettings();
        this.presenter.selectionEditor = this;
        presenter.highlightState.editorListener = this;
    }

    public void setReaderPreferences(ReaderPreferenceManager readerPreferences) {
        this.readerPreferences = readerPreferences;
    }

    public void setTouchDispatcher(TouchDispatcher touchDispatcher) {
        this.touchDispatcher = touchDispatcher;
    }

    public void setTouchInfo(TouchInfo touchInfo) {
        this.touchInfo = touchInfo;
    }

    @Override
    public void showSelectionPopupFor(Highlight annot, MultiValueMap<Integer, PRectangle> newBoxes) {
        showSelectionPopupFor(annot, newBoxes, true);
    }

    /**
     * position tells dragHighlightHandle which end moves. None has drawable id 0 and is never
     * loaded; Left and Right share one drawable.
     */
    public enum SelectionHandle {
        None(HighlightPresenter.HighlightPosition.Beginning, 0),
        Left(HighlightPresenter.HighlightPosition.Beginning, R.drawable.ic_handle),
        Right(HighlightPresenter.HighlightPosition.End, R.drawable.ic_handle);

        public final HighlightPresenter.HighlightPosition position;
        public int drawableId;

        SelectionHandle(final HighlightPresenter.HighlightPosition position, int drawableId) {
            this.position = position;
            this.drawableId = drawableId;
        }

        public boolean isLeft() {
            return this == Left;
        }

        public boolean isRight() {
            return this == Right;
        }
    }

    public interface LayoutProvider {
        PageTile getPageRender(int i);

        void highlightScroll(int currentPage, PPoint scrollOffset);

        TouchInfo createTouchInfo(int cursorXInView, int i);
    }

    /**
     * Has no methods; onDraw casts the instance to SelectionEditorListener to reach the reader.
     */
    public interface MagnifierBitmapPortionProvider {

    }

    public interface MagnifyingGlassDrawer {
        void onDrawMagnifyingGlass(Canvas canvas, boolean isRightHalf);
    }

    public boolean isPopupShowing() {
        return selectionPopup != null && selectionPopup.popupWindow.isShowing();
    }

    /**
     * Sets the popup's page, updates the selection if asked, then places the popup near the
     * selection's last page. When the presenter is open the page is the smallest key in newBoxes;
     * otherwise it is the current page index.
     */
    public void showSelectionPopupFor(final Highlight annot, MultiValueMap<Integer, PRectangle> newBoxes, final boolean showSelection) {
        if (presenter.isOpen()) {
            currentPage = AppUtils.Helpers.findMinInteger(newBoxes.keySet());
        } else {
            currentPage = presenter.presenter.pageController.getPageIndex();
        }

        highlight = annot;
        // scrollOffset is taken here from that page, before onSelectionUpdated replaces
        // currentPage with the highlight's page number.
        layoutProvider.highlightScroll(currentPage, scrollOffset);
        Logger.LOG.debug("MRA-751 >>> showSelectionPopupFor-currentHighlight: " + highlight);

        if (showSelection) {
            onSelectionUpdated(annot, newBoxes, annot.computeColor(), annot.getHighlightStyle(), false);
        }
        // Applies colour and style even when showSelection is false and onSelectionUpdated was
        // skipped.
        if (highlight != null) {
            setColorAndStyle(highlight.computeColor(), highlight.getHighlightStyle());
        }
        // Handles appear only when the selection itself is shown.
        setHandlesActive(showSelection);

        if (!newBoxes.isEmpty() && !newBoxes.values().isEmpty()) {

            // An existing popup is reused and refreshed for the new highlight.
            if (selectionPopup == null) {
                selectionPopup = new HighlightPopup(this, annotationPresenter, presenter);
            }

            // show popup to "touching" view
            HighlightPopup popup = selectionPopup;
            popup.highlight = annot;
            popup.updateColorButtons();
            popup.updateButtons();
            // Word entries hide the top and colour rows.
            if (annot.getContentType() == ContentType.WORD) {
                ViewUtils2.setGone(popup.topLine);
                ViewUtils2.setGone(popup.colorsLine);
            }

            // A single listener serves every clickable child of all three rows.
            SelectionPopupClickListener selectionPopupClickListener = new SelectionPopupClickListener(popup, annot);
            ViewUtils2.setClickListenerRecursive(popup.topLine, selectionPopupClickListener);
            ViewUtils2.setClickListenerRecursive(popup.colorsLine, selectionPopupClickListener);
            ViewUtils2.setClickListenerRecursive(popup.bottomLine, selectionPopupClickListener);

            int[] location = new int[2];
            getLocationOnScreen(location);

            boolean above = true;
            int anchorY = location[1];
            int anchorX = location[0];
            Logger.LOG.debug("MRA-793 >>> computePositionOfPopupOnScreen, highlight: " + annot);
            // Anchor rectangle is the union of the boxes on the last page. It is moved by scroll
            // and the view's screen position and grown by the handle height so the popup clears
            // the handle. Example: union (50, 300, 200x40), scroll (0, -100), view at (0, 150),
            // 40-tall handle gives left 50, top 350, height 80.
            PRectangle resultRect = AppUtils.Helpers.mergeRectangles(newBoxes.get(AppUtils.Helpers.findMaxInteger(newBoxes.keySet())));
            if (resultRect != null) {
                resultRect = new PRectangle(resultRect.left + scrollOffset.pointX, resultRect.top + scrollOffset.pointY, resultRect.width, resultRect.height);
                resultRect.height = resultRect.height + rightHandleDrawable.getIntrinsicHeight(); // to include handle into the final displayed popup rect
                resultRect.left += anchorX;
                if (presenter.presenter.twoPageSpread) {
                    // In a spread, a selection starting on the page given by
                    // pageView.getRowCount() moves right by half the width; one spanning pages and
                    // starting earlier is pinned to the middle.
                    if (annot.firstPage == pageView.getRowCount()) {
                        resultRect.left += getWidth() / 2;
                    } else if (
                        annot.firstPage != annot.lastPage && annot.firstPage < pageView.getRowCount()
                    ) {
                        resultRect.left = getWidth() / 2;
                    }
                }
                resultRect.top += anchorY;

            }

            if (resultRect == null) {
                Logger.LOG.warn("### Could not compute the position of the popup, since no rectangles were available for the selection (probable bug in the RMSDK)");
            } else {
                Logger.LOG.debug("Show selection popup for " + currentPage + " at " + resultRect.left + ", " + resultRect.top);
                Logger.LOG.debug("showSelectionPopup, selectionPopup[" + System.identityHashCode(selectionPopup) + "]: " + selectionPopup);
                HighlightPopup popupToShow = selectionPopup;
                Rect rect = new Rect(resultRect.left, resultRect.top, resultRect.right(), resultRect.bottom());

                // Convert the on-screen rect into coordinates of the root view.
                int[] rootLocation = new int[2];
                // popupWindow positions are relative to the root view, so its screen origin is
                // removed.
                popupToShow.anchorView.getRootView().getLocationOnScreen(rootLocation);
                rect.offset(-rootLocation[0], -rootLocation[1]);
                popupToShow.prepare();
                // Measured size is read after prepare, and the sizes below depend on it.
                int measuredWidth = popupToShow.contentView.getMeasuredWidth();
                int measuredHeight = popupToShow.contentView.getMeasuredHeight();
                int screenWidth = popupToShow.windowManager.getDefaultDisplay().getWidth();
                popupToShow.windowManager.getDefaultDisplay().getHeight();
                // Keeps 10 pixels between the popup and each screen edge. Example: 1080-wide
                // screen, 600-wide popup centred at 300 gives 0, clamped to 10.
                int popupX = MathUtils.clamp(rect.centerX() - measuredWidth / 2, 10, screenWidth - measuredWidth - 10);
                int top = rect.top;
                int popupY = top - measuredHeight;
                // anchorY is still the view's screen top, so the check tests whether the popup
                // fits between it and the selection.
                if (measuredHeight + anchorY > top) {
                    // Not enough room above the selection: show the popup below it.
                    popupY = rect.bottom;
                    above = false;
                }
                // Keeps at least 20 pixels above the popup.
                if (popupY < 20) {
                    popupY = 20;
                }
                // Arrow x relative to the popup, clamped so the whole arrow stays on it; a popup
                // above points down, one below points up.
                int arrowX = rect.centerX() - popupX;
                int halfArrowWidth = popupToShow.getArrowWidth() / 2;
                popupToShow.positionArrow(above ? R.id.arrow_down : R.id.arrow_up, MathUtils.clamp(arrowX, halfArrowWidth, measuredWidth - halfArrowWidth));
                popupToShow.applyAnimationStyle(screenWidth, rect.centerX(), above);
                try {
                    // A visible popup is moved in place; otherwise it is shown at the computed
                    // point. Failures are logged, not thrown.
                    if (popupToShow.popupWindow.isShowing()) {
                        PopupWindow window = popupToShow.popupWindow;
                        window.update(popupX, popupY, window.getWidth(), popupToShow.popupWindow.getHeight(), true);
                    } else {
                        AppUtils.Helpers.showPopupAtLocation(popupToShow.popupWindow, popupToShow.anchorView, 0, popupX, popupY);
                    }
                } catch (Exception e) {
                    Log.e("CustomPopupWindowWithArrow", "Problem with window.showAtLocation: " + e.getMessage(), e);
                }
                // Leaves the popup unfocusable and not closed by outside touches, so touches on
                // the page still reach this view; update applies the flags.
                popupToShow.popupWindow.setTouchInterceptor(null);
                popupToShow.popupWindow.setOutsideTouchable(false);
                popupToShow.popupWindow.setFocusable(false);
                try {
                    popupToShow.popupWindow.update();
                } catch (IllegalArgumentException e) {
                    Logger.LOG.error(e);
                }
            }
        } else {
            Logger.LOG.warn("Can't show popup for highlight: no boxes found...");
        }
    }

}
