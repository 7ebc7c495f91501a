/*
 * Applies reading themes as CSS: only ThemeCssBuilder themes are accepted, and they become a
 * ReaderCss plus text transformed with a font base path.
 */
package app.reader.annotation2

import android.content.Context
import app.io.zip.ThemeCssBuilder
import app.log.Logger
import app.reader.epub.AbstractBookReader
import app.reader.epub.ThemeablePresenter
import app.reader.model3.ReaderCss
import com.hw.cookie.ebookreader.engine.BookReader
import com.ixrovel.utils.ThemeBuilder

class ReaderThemeStrategy(
    asyncBookReaderPresenter: AbstractBookReader,
    context: Context
) : ThemeablePresenter(asyncBookReaderPresenter, context) {
    override fun isCompatible(bookReader: BookReader, themeBuilder: ThemeBuilder): Boolean {
        Logger.debug("themeBuilder: " + themeBuilder)
        // Any other builder type yields false without touching the reader; otherwise the result is
        // whatever applyCss returns, so this check also applies the style.
        val themeCssBuilder = themeBuilder as? ThemeCssBuilder ?: return false

        return bookReader.applyCss(
            ReaderCss(
                themeCssBuilder.computeColor(),
                themeCssBuilder.paddingLeft,
                themeCssBuilder.paddingRight
            ), themeCssBuilder.transformText("res:///fonts")
        )
    }

    override fun createDefaultTheme(): ThemeBuilder = ThemeCssBuilder()
}
