/*
 * A null-object ReaderView: every method either returns at once or gives a neutral answer (false,
 * zero, Idle, an empty object or null), so calls made on it change nothing.
 */
package app.reader.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;

import app.reader.epub.AbstractBookReader;
import app.reader.render.TouchInfo;
import app.page.PageModel;
import app.reader.model3.PageTile;

public class EmptyReaderView implements ReaderView {
    @Override
    public void addPageModel(PageModel pageModel) {
    }

    @Override
    public void invalidatePages(boolean markAsDirty) {
    }

    @Override
    public boolean canHandleGesture(GestureDirection direction) {
        return false;
    }

    /**
     * One of three methods here that return null instead of an empty object; getBitmap and
     * getSelectionEditor are the others.
     */
    @Override
    public PageTile getPageLayout() {return null;}

    @Override
    public boolean isPageVisible(int pageIndex) {
        return false;
    }

    @Override
    public void setPresenter(AbstractBookReader bookReaderPresenter) {

    }

    @Override
    public void gotoNextPage() {

    }

    @Override
    public void gotoPreviousPage() {

    }

    /**
     * A fresh empty Rect on each call, so a caller may change it without affecting later results.
     */
    @Override
    public Rect getPageBounds() {
        return new Rect();
    }

    @Override
    public void switchToBitmap(boolean toBitmap) {

    }

    @Override
    public void markCacheAsDirty() {

    }

    /**
     * Reports 0, as do getColumnCount and getPageCountInView.
     */
    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public void invalidatePagesAndSetIndexTo(boolean markAsDirty, int newPageIndex) {

    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        
    }

    @Override
    public boolean isDoublePage() {
        return false;
    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void showPopup() {

    }

    @Override
    public void hidePopup() {

    }

    @Override
    public void onNightModeChanged() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * The touch point is copied into both coordinate pairs of the TouchInfo, with zero page
     * values, no page object and a 0 by 0 tile; for example (40, 90) gives TouchInfo(0, 0, null,
     * 40, 90, 40, 90, tile).
     */
    @Override
    public TouchInfo createTouchInfo(int x, int y) {
        return new TouchInfo(0, 0, null, x, y, x, y, new PageTile(0, 0));
    }

    @Override
    public boolean isOnPage(int x, int y) {
        return false;
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public void newEventComing() { }

    /**
     * Reports Idle for every touch, whatever its position.
     */
    @Override
    public TouchDispatcher.State getStateFor(TouchInfo touchInfo) {
        return TouchDispatcher.State.Idle;
    }

    /**
     * Returns false, reporting every event as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public boolean isPinching() {
        return false;
    }

    @Override
    public void setEmptySpace(EmptySpaceView readerEmptySpace) {

    }

    @Override
    public void setLockView(View lockView) {

    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public void onPause() {

    }

    /**
     * Returns null, as there is no rendered page to hand back.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public boolean canForward() {
        return false;
    }

    @Override
    public void onSizeChanged() {

    }

    @Override
    public SelectionEditorView.LayoutProvider getSelectionEditor() {
        return null;
    }

    /**
     * No reading is tracked, so reading time stays 0.
     */
    @Override
    public long getReadingTime() {
        return 0L;
    }

    @Override
    public void onResume() {

    }

    @Override
    public int getPageCountInView() {
        return 0;
    }
}
