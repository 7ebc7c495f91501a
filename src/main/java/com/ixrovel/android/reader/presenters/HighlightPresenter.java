/*
 * Coordinates text highlights for the reader: per-style colors, the current highlight, selection
 * updates, clipboard copy and opening the annotation editor. UI changes are posted to the
 * presenter's handler as task objects. Box lookups and permission checks run as background tasks.
 * Subclasses supply how boxes are found and highlights drawn, plus the editor state created in the
 * constructor.
 */
package com.ixrovel.android.reader.presenters;

import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import app.annotation.AnnotationServiceImpl;
import app.core.util.MultiValueMap;
import app.page.PageModel;
import app.reader.actions.AnnotationNoteOpener;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.ClearSelectionTask;
import app.reader.epub.HighlightEditorStrategy;
import app.reader.epub.PresenterDelegate;
import app.reader.epub.SetHighlightColorTask;
import app.reader.epub.ShowPopupTask;
import app.reader.epub.UpdateSelectionStyleTask;
import app.reader.epub.UpdateSelectionTask;
import app.reader.model3.PageTile;
import app.reader.render.TouchInfo;

import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.views.SelectionEditorView;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class HighlightPresenter extends PresenterDelegate {
    public final AnnotationController annotationPresenter;
    public boolean canCopy;
    public final HighlightEditorStrategy highlightState;
    /**
     * setColor notifies the UI only when this list is non-empty.
     */
    public List<PositionListener> listeners;
    /** True while the highlight panel is active: touches then edit highlights. */
    public boolean editingEnabled;
    public PageTile viewSize = new PageTile(0, 0);
    /**
     * Maps a HighlightStyle id to its ARGB color; lookups of an unmapped id return 0, as
     * SparseIntArray does.
     */
    public SparseIntArray colors;
    public HighlightStyle defaultStyle = HighlightStyle.STYLE_HIGHLIGHT;
    public SelectionListener selectionEditor;
    public Highlight currentHighlight;
    public HighlightPresenter(AbstractBookReader bookReader, AnnotationController annotationPresenter) {
        super(bookReader);
        this.annotationPresenter = annotationPresenter;
        this.listeners = new ArrayList<PositionListener>();
        BookariApplication context = BookariApplication.instance;
        colors = new SparseIntArray();
        // Colors for five styles are seeded from resources. The defaultStyle entry uses
        // STYLE_HIGHLIGHT, because that is the field's value at construction.
        colors.put(HighlightStyle.STYLE_SELECTION.id, ContextCompat.getColor(context, R.color.selectionBgColor));
        colors.put(defaultStyle.id, ContextCompat.getColor(context, R.color.defaultHighlightColor));
        colors.put(HighlightStyle.STYLE_UNDERLINE.id, ContextCompat.getColor(context, R.color.defaultUnderlineColor));
        colors.put(HighlightStyle.STYLE_SIDE_MARK.id, ContextCompat.getColor(context, R.color.defaultSideMarkColor));
        colors.put(HighlightStyle.STYLE_STRIKETHROUGH.id, ContextCompat.getColor(context, R.color.defaultStrikethroughColor));
        // Called from the constructor after colors are filled. An overriding createState runs
        // before the subclass's own field initializers, so it cannot rely on them.
        this.highlightState = createState();
    }

    public abstract boolean isPageSelectable(int pageNumber);

    /** The reader screen showing this presenter's book. */
    public app.reader.actions.BaseReaderView getReaderView() {
        return (app.reader.actions.BaseReaderView) presenter.getReaderView();
    }

    public void updateSelection(Highlight hl, MultiValueMap<Integer, PRectangle> boxes, int color, HighlightStyle style, boolean reverse) {
        UpdateSelectionTask selectionTask = new UpdateSelectionTask(this, hl, boxes, color, style, reverse);
        // The update is posted rather than applied, so it runs later on the handler's thread.
        presenter.handler.post(selectionTask);
    }


    public abstract MultiValueMap<Integer, PRectangle> findBoxes(Highlight currentHighlight);

    public void updateSelectionStyle(Highlight hl, int cId, HighlightStyle style) {
        MultiValueMap<Integer, PRectangle> boxes = findBoxes(hl);
        // With no boxes the error is logged and no style update is posted.
        if (boxes == null) {
            Logger.instance.error("Failed to find boxes for " + hl, new Object[0]);
            return;
        }
        UpdateSelectionStyleTask selectionStyleTask = new UpdateSelectionStyleTask(this, hl, boxes, cId, style);
        presenter.handler.post(selectionStyleTask);
    }

    public void beginAnnotation(Highlight hl, ContentType contentType) {
        // Editing the annotation turns selection off. A highlight with EMPTY content gets the book
        // title before its content type is switched. The previous type is kept so cancelling can
        // restore it.
        this.highlightState.selectionActive = false;
        final ContentType oldContentType = hl.getContentType();
        if (hl.getContentType() == ContentType.EMPTY) {
            hl.setTitle(presenter.bookInfos.getTitle());
        }
        hl.contentType = contentType;
        // The returned state is discarded; the call only lets the selection editor dismiss its
        // popup if needed.
        getSelectionState();
        AnnotationController.AnnotationMarker marker = annotationPresenter.deleteHandler;
        AnnotationController.AnnotationListener listener;

        listener = new AnnotationController.AnnotationListener() {
            @Override
            public void onAnnotationAdded(Annotation annotation) {
                ((AnnotationServiceImpl) annotationPresenter.getLibrary()).clearNoteContent(annotation);
            }

            @Override
            public void onAnnotationRemoved(Annotation annotation) {
                // On cancel the highlight gets back its earlier content type and is redrawn, saved
                // and pushed to every page model that shows it.
                Logger.instance.debug("OnCancel...", new Object[0]);
                Highlight highlight = (Highlight) annotation;
                highlight.contentType = oldContentType;
                refreshHighlight(highlight);
                presenter.pushAllPageModels(presenter.getHighlightPageModels(highlight));
            }

            @Override
            public void onAnnotationUpdated(Annotation annotation) {
                // Drops the editor's current highlight when it is the one just updated.
                if (annotation == highlightState.currentHighlight) {
                    highlightState.currentHighlight = null;
                }
                Highlight highlight = (Highlight) annotation;
                HighlightStyle style = HighlightStyle.STYLE_SIDE_MARK;
                // A highlight still styled as a plain selection becomes a side mark, with the
                // side-mark color from the colors map. Other styles keep their own.
                if (highlight.getHighlightStyle() == HighlightStyle.STYLE_SELECTION) {
                    highlight.style = style;
                    highlight.color = colors.get(style.id);
                }
                refreshHighlight(highlight);
                presenter.pushAllPageModels(presenter.getHighlightPageModels(highlight));
            }

        };
        ((AnnotationNoteOpener) marker).openAnnotation(hl, listener);
    }

    public void copyText(final Highlight highlight) {
        // The selection is cleared even when copying is not allowed.
        clearSelection();

        if (!canCopy)
            return;

        // The permission check runs in the background and only sets canCopy for later calls. The
        // clipboard write below does not wait for it.
        Runnable copyTask = new Runnable() {
            @Override
            public void run() {
                BookReader reader = getBookReader();
                Permissions.Type type = Permissions.Type.COPY;
                HighlightPresenter.this.canCopy = reader.hasPermission(type);
            }
        };
        presenter.postBackgroundTask("CopyTextTask", copyTask);

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BookariApplication.instance.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied.
        if (clipboard != null) {
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("highlight", highlight.text));
        }
    }

    public void clearSelection() {
        ClearSelectionTask clearTask = new ClearSelectionTask(this);
        presenter.handler.post(clearTask);
    }

    public TouchDispatcher.State getSelectionState() {
        // With no selection editor attached the state is Disabled.
        return selectionEditor != null ? ((SelectionEditorView) selectionEditor).dismissPopupIfNeeded() : TouchDispatcher.State.Disabled;
    }

    public void dragHighlightHandle(Highlight highlight, HighlightPosition position, TouchInfo info) {
        this.highlightState.finishEditing(highlight, position, info);
        // The page-selected callback runs after the editor state finishes the drag.
        presenter.onPageSelected();
    }

    public int getCurrentColor() {
        Highlight highlight = this.highlightState.currentHighlight;
        // The current highlight's computed color, or the default style's color when nothing is
        // current.
        return highlight != null ? highlight.computeColor() : getDefaultColor();
    }

    public boolean isEditingEnabled() {
        return this.editingEnabled;
    }

    public HighlightStyle getCurrentStyle() {
        Highlight highlight = this.highlightState.currentHighlight;
        return highlight != null ? highlight.getHighlightStyle() : this.defaultStyle;
    }

    public int getDefaultColor() {
        return this.colors.get(this.defaultStyle.id);
    }

    public void showHighlightPopup(final Highlight highlight) {
        Logger.instance.debug("MRA-751 >>> initHighlightPopup-currentHighlight: " + highlight, new Object[0]);
        // Set at once on the calling thread, before the boxes are computed in the background.
        this.highlightState.currentHighlight = highlight;
        Runnable highlightTask = new Runnable() {
            @Override
            public void run() {
                Logger.instance.debug("MRA-751 >>> initHighlightPopup-in task", new Object[0]);
                MultiValueMap<Integer, PRectangle> boxes = findBoxes(highlight);
                // The keys of the box map are the page indexes, which are stored on the highlight
                // before the popup task is posted to the handler.
                highlight.setPageIndexes(boxes.keySet());
                ShowPopupTask showTask = new ShowPopupTask(HighlightPresenter.this, highlight, boxes);
                presenter.handler.post(showTask);
            }
        };
        presenter.postBackgroundTask("InitHighlightPopupTask", highlightTask);
    }

    public void refreshHighlight(Highlight hl) {
        // For each page model showing the highlight, a new highlight is rendered with caching off
        // and an existing one is drawn. It is then saved and updated once.
        for (PageModel pageModel : presenter.getHighlightPageModels(hl)) {
            if (hl.isNew()) {
                renderHighlight(pageModel, hl, false);
            } else {
                drawHighlight(pageModel, hl);
            }
        }
        this.annotationPresenter.saveAnnotation(hl);
        this.annotationPresenter.updateAnnotation(hl);
    }

    public abstract void drawHighlight(PageModel pageModel, Highlight hl);

    public abstract void renderHighlight(PageModel pageModel, Highlight hl, boolean cache);

    public abstract HighlightEditorStrategy createState();

    public final void setColor(int color, HighlightStyle style) {
        this.colors.put(style.id, color);
        // The color is always stored. Only a change to STYLE_HIGHLIGHT is posted as
        // SetHighlightColorTask, and only when listeners exist.
        if (style == HighlightStyle.STYLE_HIGHLIGHT && !this.listeners.isEmpty()) {
            presenter.handler.post(new SetHighlightColorTask(this, color));
        }
    }

    public void selectHighlight(Highlight hl) {
        // The chosen highlight's style becomes the default and its color is recorded for that
        // style. For example, picking an underline makes later getDefaultColor calls return that
        // underline's computed color.
        this.defaultStyle = hl.getHighlightStyle();
        setColor(hl.computeColor(), this.defaultStyle);
    }

    public abstract double parseFraction(String fraction);

    public abstract boolean isEditing();


    public interface PositionListener {
        void onPosition(int pageCount);
    }

    public enum HighlightPosition {
        Beginning,
        End
    }

    public interface SelectionListener {
        void onSelectionCancelled();

        void onSelectionStarted();

        void onSelectionUpdated(Highlight highlight, MultiValueMap<Integer, PRectangle> boxes, int color, HighlightStyle style, boolean fromSearch);

        void setHandlesActive(boolean active);

        void showSelectionPopupFor(Highlight highlight, MultiValueMap<Integer, PRectangle> boxes);
    }
}
