/*
 * Preloads manifest stylesheets with the css extension as style resources, always with the MIME
 * type text/css.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition

class StylePreloadInjector : ResourcePreloadInjector(
    InjectionPosition.HEAD_TITLE_AFTER,
    listOf("css"),
    "style",
    "text/css"
) {

    override fun getMimeType(extension: String) = "text/css"
}
