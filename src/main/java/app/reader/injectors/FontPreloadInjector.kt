/*
 * Preloads manifest fonts with the extensions ttf, otf, woff and woff2, using the MIME type font/
 * followed by the extension.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition

class FontPreloadInjector : ResourcePreloadInjector(
    InjectionPosition.HEAD_TITLE_AFTER,
    listOf("ttf", "otf", "woff", "woff2"),
    "font",
    "unused"
) {

    override fun getMimeType(extension: String) = "font/$extension"
}
