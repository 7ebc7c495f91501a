/*
 * Specializes the EPUB 3 presenter so that page loading and settings go through the web view
 * holder. Opening a spine item sets up the holder's server with the page request. A font size
 * change re-applies the reader's viewer settings to the web view. Saved positions take the
 * reader's current location. The base presenter it creates is a ReadiumSettingsApplier, which
 * requires the host view to be a ReadiumReaderView.
 */
package app.reader.epub.pagination

import timber.log.Timber

import app.cloud.sync.CloudSyncProvider
import app.reader.actions.ReaderActivityHost
import app.reader.callbacks.BookOpenCommand
import app.reader.epub3.abr.Epub3AbrPresenter
import app.reader.epub3.abr.Epub3BaseReaderPresenter
import app.reader.jsbridge.ReadiumReaderView
import com.hw.cookie.ebookreader.model.Annotation
import com.ixrovel.android.prefs.ReaderPreferenceManager
import com.ixrovel.library.services.readerengines.ReaderSDK

class EpubReaderPresenter(
    apiService: CloudSyncProvider,
    readiumView: ReaderActivityHost,
    reader: BookOpenCommand, preferences: ReaderPreferenceManager,
    readerSDK: ReaderSDK
) : Epub3AbrPresenter(apiService, readiumView, reader, preferences, readerSDK) {

    override fun fillLocation(position: Annotation) {
        position.startPosition = bookReader2.currentLocation
    }

    override fun saveFontSize(fontSize: Int) {
        super.saveFontSize(fontSize)
        // This runs after the parent call, so the web view gets the viewer settings as they stand
        // once the size has been saved.
        webViewHolder.applyViewerSettings(bookReader2.viewerSettings)
    }

    override fun createBaseReaderPresenter(readerView: ReaderActivityHost): Epub3BaseReaderPresenter =
        ReadiumSettingsApplier(this, readerView as ReadiumReaderView)

    override fun onPaginationReady() {
        Timber.d("=== Open page LEFT")
    }

    override fun gotoSpineItem(pageRequestData: org.readium.sdk.android.launcher.model.OpenPageRequest?) {
        webViewHolder.setupServer(pageRequestData)
    }

    override fun clearReaderState() = Timber.d("=== Open page LEFT")

    override fun getDefaultFontSizeValue() = 100

    /** The page models describe the pages on screen, so they are rebuilt after the change. */
    override fun onPageChanging() {
        pageModelsDirty = true
    }
}
