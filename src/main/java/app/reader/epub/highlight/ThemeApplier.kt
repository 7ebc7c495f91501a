package app.reader.epub.highlight

import android.content.Context
import app.reader.epub.AbstractBookReader
import app.reader.epub3.abr.Epub3BaseReaderPresenter
import app.io.zip.ReadiumCssThemeBuilder as ReadiumThemeBuilder
import com.hw.cookie.ebookreader.engine.BookReader
import com.ixrovel.utils.ThemeBuilder

/**
 * Applies a Readium theme by posting ThemeApplyTask.
 */
class ThemeApplier(asyncBookReaderPresenter: AbstractBookReader, context: Context) : Epub3BaseReaderPresenter(asyncBookReaderPresenter, context) {

    @JvmField
    var jsApi: ReaderJsApi? = null

    override fun isCompatible(bookReader: BookReader, themeBuilder: ThemeBuilder): Boolean {
        // Returns false without posting when the builder is not a Readium theme builder or no JS
        // API is set.
        if (themeBuilder !is ReadiumThemeBuilder || jsApi == null) {
            return false
        }
        presenter.postBackgroundTask("ThemeApplyTask", ThemeApplyTask(this, themeBuilder))
        return true
    }

}
