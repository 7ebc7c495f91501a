/*
 * Reopens the book at the presenter's current annotation. It turns the annotation into an
 * open-page request when the location is valid, resets the web view holder and sets the scroll
 * mode from the presenter's pagination. It then sets up the server with that request and applies
 * the theme check and the viewer settings, in that order.
 */
package app.reader.epub.pagination

import timber.log.Timber

import app.reader.model2.BookLocation
import app.io.zip.ReadiumCssThemeBuilder as ReadiumThemeBuilder

class PageOpenTask(private val presenter: EpubReaderPresenter) : Runnable {

    override fun run() {
        val annotation = presenter.currentAnnotation
        val location = BookLocation(annotation)
        Timber.d("Location: $location")

        // If we have a current location, use it
        var pageRequestData: org.readium.sdk.android.launcher.model.OpenPageRequest? = null
        // If the location is not valid, the request stays null and setupServer receives null.
        if (location.isValid) {
            pageRequestData = org.readium.sdk.android.launcher.model.OpenPageRequest.fromIdrefAndCfi(location.idref, location.contentCFI)
            Timber.d("openPageRequestData: %s", pageRequestData!!)
        }
        presenter.webViewHolder.reset()
        val bookReader = presenter.bookReader2
        bookReader.setScrollMode(presenter.pagination)
        val viewerSettings = bookReader.viewerSettings

        val readiumCssTheme = presenter.getReaderSettings().currentTheme() as ReadiumThemeBuilder


        // gotoSpineItem
        presenter.webViewHolder.setupServer(pageRequestData)
        presenter.getReaderSettings().isCompatible(bookReader, readiumCssTheme)
        presenter.webViewHolder.applyViewerSettings(viewerSettings)

    }
}
