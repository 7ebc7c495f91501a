package app.reader.epub;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.page.PageModel;
import app.reader.search2.BaseBookReader;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Keeps the annotations (bookmarks, highlights, notes) of the open book and puts them on the pages
 * the reader shows: it saves, updates and deletes them through the annotation store and tells its
 * listeners. Each engine says how a bookmark is made and how a loaded page gets its annotations.
 */
public abstract class AnnotationController implements GroupAnnotationsPresenter.MembersListener {

    /** Told when an annotation of the book is added, changed or removed. */
    public interface AnnotationListener {
        void onAnnotationAdded(Annotation annotation);

        void onAnnotationRemoved(Annotation annotation);

        void onAnnotationUpdated(Annotation annotation);
    }

    /** Opens an annotation for editing (note screen, drawing screen). */
    public interface AnnotationMarker {
        void openAnnotation(Annotation annotation, AnnotationListener listener);
    }

    public final AbstractBookReader presenter;
    public final List<Annotation> annotations = new ArrayList<>();
    public final List<AnnotationListener> listeners = new CopyOnWriteArrayList<>();
    public GroupAnnotationsPresenter bookmarkHelper;
    public AnnotationMarker deleteHandler;

    public AnnotationController(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public abstract Bookmark createBookmark(PageModel pageModel);

    public abstract void onPageLoaded(PageModel pageModel);

    public BookReader getBookReader() {
        return presenter.getBookReader();
    }

    public AnnotationStore getLibrary() {
        return presenter.serviceProvider.getNoteEditor();
    }

    public HighlightPresenter getHighlightPresenter() {
        return presenter.getHighlightPresenter();
    }

    public void saveAnnotation(Annotation annotation) {
        ((AnnotationServiceImpl) getLibrary()).saveAnnotation(annotation);
        boolean added;
        synchronized (this) {
            added = !annotations.contains(annotation);
            if (added) {
                annotations.add(annotation);
            }
        }
        for (AnnotationListener listener : listeners) {
            if (added) {
                listener.onAnnotationAdded(annotation);
            } else {
                listener.onAnnotationUpdated(annotation);
            }
        }
        presenter.refreshAnnotations();
    }

    public void updateAnnotation(Annotation annotation) {
        ((AnnotationServiceImpl) getLibrary()).saveAnnotation(annotation);
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationUpdated(annotation);
        }
        presenter.refreshAnnotations();
    }

    public void deleteAnnotation(Annotation annotation) {
        ((AnnotationServiceImpl) getLibrary()).removeDocument(annotation, DeleteMode.WITH_DEPS, true);
        synchronized (this) {
            annotations.remove(annotation);
        }
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationRemoved(annotation);
        }
        presenter.refreshAnnotations();
    }

    public void deleteHighlight(Highlight highlight) {
        deleteAnnotation(highlight);
    }

    /** Jumps as a followed link does: the position left goes into the navigation history. */
    public void gotoAnnotation(Annotation annotation) {
        new PanelVisibilityTask(presenter, annotation.startPosition, true).run();
    }

    /** The bookmark shown on this page, or null. */
    public Bookmark findBookmark(PageModel pageModel) {
        for (Annotation annotation : pageModel.getAnnotations()) {
            if (annotation instanceof Bookmark) {
                return (Bookmark) annotation;
            }
        }
        return null;
    }

    /** Removes the page's bookmark, or adds one when the page has none. */
    public void toggleBookmark(PageModel pageModel) {
        if (pageModel == null) {
            return;
        }
        Bookmark bookmark = findBookmark(pageModel);
        if (bookmark != null) {
            deleteAnnotation(bookmark);
        } else {
            bookmark = createBookmark(pageModel);
            bookmark.setTitle(presenter.bookInfos.getTitle());
            bookmark.pageIndex = presenter.bookInfos.documentId;
            saveAnnotation(bookmark);
        }
    }

    /** A tap on the page corner toggles the page's bookmark. */
    public void onCornerTapped(PageModel pageModel) {
        toggleBookmark(pageModel);
    }

    /** Adds a note of the given kind on the current page and opens it for editing. */
    public void addBookmark(ContentType contentType) {
        PageModel pageModel = presenter.getCurrentPageModel();
        if (pageModel == null) {
            Timber.w("addBookmark: no current page");
            return;
        }
        Bookmark bookmark = createBookmark(pageModel);
        bookmark.contentType = contentType;
        bookmark.setTitle(presenter.bookInfos.getTitle());
        bookmark.pageIndex = presenter.bookInfos.documentId;
        saveAnnotation(bookmark);
        if (deleteHandler != null) {
            deleteHandler.openAnnotation(bookmark, null);
        }
    }

    /**
     * Works out the page number of each queued annotation (those stored without one) on the
     * reader thread, saves it, then runs onDone (if any).
     */
    public class PageNumberTask implements Runnable {
        public final Queue<Annotation> queue;
        public final Runnable onDone;

        public PageNumberTask(Queue<Annotation> queue, Runnable onDone) {
            this.queue = queue;
            this.onDone = onDone;
        }

        @Override
        public void run() {
            BookReader bookReader = getBookReader();
            Annotation annotation;
            while ((annotation = queue.poll()) != null) {
                if (bookReader instanceof BaseBookReader && annotation.startPosition != null) {
                    annotation.pageNumber = ((BaseBookReader) bookReader).getPageFromPosition(annotation.startPosition);
                    ((AnnotationServiceImpl) getLibrary()).saveAnnotation(annotation);
                }
            }
            if (onDone != null) {
                onDone.run();
            }
        }
    }
}
