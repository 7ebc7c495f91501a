/*
 * Runs the startup load of the library. It takes the book, annotation and cloud services from the
 * application's library manager and initialises books, then annotations, with the given observers.
 * It then normalises language metadata, loads the remaining application data and clears cached
 * metadata, and may finally start a background cloud sync. The casts to concrete service classes
 * require the library manager to supply those implementations; otherwise a ClassCastException is
 * thrown.
 */
package app.documents.tasks

import app.annotation.AnnotationServiceImpl
import app.annotation.AnnotationStore
import app.annotation.BookInfosStore
import app.annotation.dao.AnnotationDao
import app.cloud.client.CloudService
import app.cloud.sync2.AppCloudService
import app.database.SqliteTemplate
import app.document.service.GenericDocumentService2
import app.document.service.DocumentObserver
import app.io.LocaleUtils
import app.io.zip.StringUtils
import app.prefs.DefaultPrefsHolder
import app.synchro.files.StoredFileManager
import com.hw.cookie.document.metadata.TypeMetadata
import com.hw.cookie.ebookreader.model.Annotation
import com.hw.cookie.ebookreader.model.BookInfos
import com.ixrovel.android.cloud.services.BackgroundSyncService
import com.ixrovel.android.cloud.services.SyncServiceType
import com.ixrovel.android.library.BookariApplication
import com.ixrovel.android.library.model.TooRecentDatabaseException

class DataLoader(val application: BookariApplication) {

    private val bookStore: StoredFileManager
    private val bookService: BookInfosStore
    private val annotationService: AnnotationStore
    private val cloudService: CloudService

    init {
        val libraryManager = application.libraryManager
        bookStore = libraryManager.storedFileManager
        bookService = libraryManager.bookSynchronizer
        annotationService = libraryManager.annotationService
        cloudService = libraryManager.cloudService
    }

    /**
     * Renames each language entry whose name is longer than two characters and parses as a locale
     * to that locale's language code. Names of two characters or fewer are skipped, so codes that
     * are already short are not processed again.
     */
    fun updateLanguageMetadata() {
        val metadata = TypeMetadata.LANGUAGE
        (bookService as GenericDocumentService2<BookInfos>).getDocumentsByType(metadata).forEach {
            if ((it != null) && StringUtils.length(it.name) > 2) {
                val locale = LocaleUtils.parseLocale(it.name)
                if (locale != null) {
                    val language = locale.language
                    (bookService as GenericDocumentService2<BookInfos>).renameMetadata(it, language)
                }
            }
        }
    }

    fun loadData(bookListener: DocumentObserver<BookInfos>, annotationListener: DocumentObserver<Annotation>) {
        try {
            // The calling thread keeps this lowered priority after the method returns.
            Thread.currentThread().priority = Thread.MIN_PRIORITY
            timber.log.Timber.d("startLoading")

            val uuid = cloudService.subscription.accountUuid

            val start = System.currentTimeMillis()
            val storedFilesLoaded = System.currentTimeMillis()
            timber.log.Timber.d("#### storedFileService initialized in: " + (storedFilesLoaded - start) + "ms")
            (bookService as GenericDocumentService2<BookInfos>).init(bookListener)
            val booksLoaded = System.currentTimeMillis()
            timber.log.Timber.d("#### bookService initialized in: " + (booksLoaded - storedFilesLoaded) + "ms")
            (annotationService as AnnotationServiceImpl).let {
                ((it.annotationDao as AnnotationDao).template as SqliteTemplate)
                        .executeUpdate("note",
                                "UPDATE note SET owner = ?1 WHERE owner = 0 OR owner IS NULL",
                                uuid)
                // Runs after the UPDATE above, which gives notes whose owner is 0 or null the
                // current account's uuid, so the annotations loaded here already have an owner.
                it.init(annotationListener)
            }
            timber.log.Timber.d("#### annotationService initialized in: " + (System.currentTimeMillis() - booksLoaded) + "ms")
            updateLanguageMetadata()

            timber.log.Timber.d(">>> loadOtherDataOnAsync")
            application.loadOtherData()
            timber.log.Timber.d(">>> bookService.initAllMetadatas")
            (bookService as GenericDocumentService2<BookInfos>).clearMetadata()
            timber.log.Timber.d("<<< bookService.initAllMetadatas")

            timber.log.Timber.d(">>> annotationService.initAllMetadatas")
            (annotationService as GenericDocumentService2<Annotation>).clearMetadata()
            timber.log.Timber.d("<<< annotationService.initAllMetadatas")

            timber.log.Timber.d(">>> cloudService.startSyncOnStartupIfNeeded")
            val cloud = cloudService
            // A sync starts only when the subscription is valid and the syncOnPowerUp preference
            // is on. A missing preference counts as on.
            if (cloud.isSubscriptionValid() && (cloud.userPreferences.preferences as DefaultPrefsHolder).prefs.getBoolean("syncOnPowerUp", true)) {
                BackgroundSyncService.startSync((cloud as AppCloudService).application, true, setOf(SyncServiceType.BOOKARI_CLOUD), false)
            }

            timber.log.Timber.d("<<< cloudService.startSyncOnStartupIfNeeded")
        } catch (e: TooRecentDatabaseException) {
            // A too-recent database is logged and swallowed. The steps after the throwing call are
            // skipped, and the caller sees a normal return. Other exceptions propagate.
            timber.log.Timber.e(e)
        }

    }
}
