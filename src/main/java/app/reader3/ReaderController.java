/*
 * Defines the reader controller contract. It gives access to the open book's name and path, its
 * annotation and book collections, and the stores, services and settings the reader works with. It
 * also exposes commands to set the page index, refresh and toggle fullscreen. An empty Marker type
 * and ComputeTask are nested inside, ComputeTask being an Executable that keeps the value of
 * compute in result.
 */
package app.reader3;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.cloud.client.CloudService;
import app.dictionary.model.DictionaryService;
import app.document.service.CollectionManager;
import app.drm.bookinfo.DrmInfoResolver;
import app.io.StringProvider;
import app.query.Executable;
import app.sharing.CloudShareService;
import app.sync.prefs.SyncBookSettings;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;

public interface ReaderController {

    public interface Marker {
    }

    /**
     * result stays null until execute runs. execute is final, so subclasses override only compute,
     * and any exception from compute passes out of execute with result unchanged.
     */
    public static abstract class ComputeTask<T> implements Executable {
        public T result;

        public abstract T compute();

        @Override // app.query.Executable
        public final void execute() throws Exception {
            this.result = compute();
        }
    }

    CollectionManager<Annotation> getAnnotationSource();

    String getBookName();

    String getBookPath();

    SyncBookSettings getBookmarkStore();

    StringProvider getStringProvider();

    CollectionManager<BookInfos> getBookSource();

    void setPageIndex(int pageIndex);

    void refresh();

    DrmInfoResolver getPageRenderer();

    Marker getStateHolder();

    BookSynchronizer getSortOrder();

    BookInfosStore getFilterSettings();

    AnnotationServiceImpl getBookListModel();

    AnnotationStore getNoteEditor();

    StoredFileManager getReadingProgress();

    DictionaryService getNoteFilter();

    CloudShareService getSelectionController();

    CloudService getReaderSettings();

    void setFullscreen(boolean fullscreen);
}
