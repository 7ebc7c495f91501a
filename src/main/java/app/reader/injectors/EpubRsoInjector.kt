/*
 * Injects, at the head start, a script tag that loads the reading-system script from a numbered
 * path.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector
import org.readium.sdk.android.Package

class EpubRsoInjector : Injector(InjectionPosition.HEAD_START) {

    private var injectCounter = 0

    override fun buildTags(pkg: Package): String {
        val template =
            """<script id="readium_epubReadingSystem_inject2" type="text/javascript" src="/%d/readium_epubReadingSystem_inject.js"> </script>"""
        // The counter belongs to each instance and increments before use, so the first tag uses
        // /1/ and the next uses /2/.
        val i = ++injectCounter
        return template.format(i)

    }
}
