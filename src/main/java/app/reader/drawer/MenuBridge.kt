package app.reader.drawer

import android.webkit.JavascriptInterface
import app.reader.epub.pagination.EpubReaderPresenter

/**
 * Plugin directly between xpub reader and the reader controls.
 */
class MenuBridge(@JvmField val presenter: EpubReaderPresenter) {
    @JavascriptInterface
    fun toggleMenu() {
        presenter.getReaderView().postUi(DrawerToggleTask(this))
    }
}
