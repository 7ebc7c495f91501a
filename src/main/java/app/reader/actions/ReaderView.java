/*
 * Contract for the page display: page navigation and visibility, page and touch geometry, cache
 * invalidation, selection editing and lifecycle hooks. It also acts as a page event handler for
 * touch dispatch and as a bitmap source for note opening. It receives its AbstractBookReader
 * through setPresenter.
 */
package app.reader.actions;

import android.graphics.Rect;
import android.view.View;

import app.page.PageModel;
import app.reader.epub.AbstractBookReader;
import app.reader.model3.PageTile;
import app.reader.render.TouchInfo;

import com.ixrovel.android.reader.views.EmptySpaceView;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;

/**
 * Interface controlling the ReaderView component
 */
public interface ReaderView extends TouchDispatcher.PageEventHandler, AnnotationNoteOpener.BitmapSource {

    /**
     * Empty nested type, separate from the ReaderViewListener in app.reader.render that
     * ChapterSeekController implements.
     */
    public interface ReaderViewListener {
    }

    public abstract TouchInfo createTouchInfo(int touchX, int touchY);

    public abstract void addPageModel(PageModel pageModel);

    public abstract int getCurrentPage();

    public abstract PageTile getPageLayout();

    public abstract boolean isPageVisible(int pageN);

    public abstract int getPageCountInView();

    public abstract int getColumnCount();

    public abstract void gotoNextPage();

    public abstract void gotoPreviousPage();

    public abstract void hidePopup();

    public abstract void invalidatePages(boolean gotoPage);

    /**
     * Like invalidatePages, but also takes an index to set.
     */
    public abstract void invalidatePagesAndSetIndexTo(boolean gotoPage, int index);

    /**
     * getPageBounds returns a Rect, while isOnPage checks a single x, y point.
     */
    public abstract Rect getPageBounds();

    public abstract boolean isOnPage(int x, int y);

    public abstract void markCacheAsDirty();

    public abstract long getReadingTime();

    public abstract void onFinish();

    public abstract void onNightModeChanged();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onSizeChanged();

    /**
     * Pairs with getColumnCount above.
     */
    public abstract int getRowCount();

    public abstract SelectionEditorView.LayoutProvider getSelectionEditor();

    public abstract boolean isDoublePage();

    public abstract void setBackgroundColor(int color);

    public abstract void setEmptySpace(EmptySpaceView emptySpace);

    public abstract void setLockView(View lockView);

    public abstract void setPresenter(AbstractBookReader bookReader);

    public abstract void showPopup();

    /**
     * The flag says whether the switch happens while scrolling.
     */
    public abstract void switchToBitmap(boolean scrolling);
}
