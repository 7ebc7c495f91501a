/*
 * Lazily created singleton reader-engine provider whose context is an EngineProviderHolder
 * pointing back at it. Its inner factory decides which reader SDK handles a book. It first asks
 * ReaderSDK for a choice from the book and the application's EPUB SDK. Only when that gives
 * UNKNOWN does it fall back to the book's own SDK, or the application default, and read the final
 * SDK from the book's annotation record.
 */
package app.reader2;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.reader.sdk.SdkHolder;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.library.services.readerengines.ReaderSDK;

public final class EbookEngineProvider extends ReaderEngineProvider {
    public static EbookEngineProvider instance;

    /**
     * Non-static inner class, so it can call the enclosing provider.
     */
    public class BookEngineFactory implements ReaderEngineProvider.ReaderInfoProvider {
        public final AnnotationStore store;

        public BookEngineFactory(AnnotationStore annotationStore) {
            this.store = annotationStore;
        }

        @Override // com.ixrovel.library.services.readerengines.ReaderEngineProvider.ReaderInfoProvider
        public SdkHolder getReaderInfo(BookInfos bookInfos) {
            BookariApplication application = BookariApplication.instance;
            ReaderSDK epubReaderSdk = application.getEpubReaderSdk();
            ReaderSDK readerSDK = ReaderSDK.UNKNOWN;
            EbookEngineProvider.this.isInitialized();
            // UNKNOWN is both the fallback passed in and the no-decision signal checked below.
            ReaderSDK readerSDK2 = ReaderSDK.getReaderSDK(bookInfos, epubReaderSdk, readerSDK, false);
            if (readerSDK2 != readerSDK) {
                return new SdkHolder(readerSDK2);
            }
            ReaderSDK bookSdk = bookInfos.readerSdk;
            // A book whose recorded SDK is UNKNOWN uses the application default instead.
            if (bookSdk == readerSDK) {
                bookSdk = application.getDefaultReaderSdk();
            }
            // The returned SDK is read from the annotation record, not taken from bookSdk
            // directly.
            Annotation annotation = ((AnnotationServiceImpl) this.store).getOrCreateAnnotation(bookInfos, bookSdk);
            return new SdkHolder(annotation.getReaderSdk());
        }
    }

    public EbookEngineProvider() {
        // The holder gives the base class a context linked back to this provider.
        this.context = new EngineProviderHolder(this);
    }

    public static EbookEngineProvider getInstance() {
        // Created on the first call and reused by later calls.
        if (instance == null) {
            instance = new EbookEngineProvider();
        }
        return instance;
    }

    @Override // com.ixrovel.library.services.readerengines.ReaderEngineProvider
    public boolean isInitialized() {
        return false;
    }
}
