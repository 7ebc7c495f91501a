/*
 * Applies reader settings by scheduling a TextZoomTask on the UI thread for the
 * ReadiumReaderView's web view.
 */
package app.reader.epub.pagination

import app.reader.chrome.ReaderChromeBase
import app.reader.epub.AbstractBookReader
import app.reader.epub3.abr.Epub3BaseReaderPresenter
import app.reader.jsbridge.ReadiumReaderView
import com.hw.cookie.ebookreader.engine.BookReader
import com.ixrovel.utils.ThemeBuilder

internal class ReadiumSettingsApplier(
    asyncBookReaderPresenter: AbstractBookReader,
    private val readiumView: ReadiumReaderView
) : Epub3BaseReaderPresenter(
    asyncBookReaderPresenter,
    (readiumView.uiController as ReaderChromeBase).activity
) {

    override fun isCompatible(bookReader: BookReader, themeBuilder: ThemeBuilder): Boolean {
        readiumView.webView
            ?.let {
                presenter.host.runOnUi(TextZoomTask(it, this))
            }
        // Reports compatible only when a web view exists; without one, no zoom task is scheduled.
        return readiumView.webView != null
    }

}
