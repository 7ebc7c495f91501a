/*
 * Builds preload link tags for the manifest items whose lowercased file extension is in the suffix
 * list, with the subclass choosing the MIME type for each extension. The text is built on the
 * first buildTags call and cached, so later calls return it unchanged, even for a different
 * package.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector
import org.readium.sdk.android.Package

abstract class ResourcePreloadInjector(
    private val position: InjectionPosition,
    private val suffixes: List<String>,
    private val assetType: String,
    private val mimeType: String
) : Injector(position) {

    override fun getPosition() = position

    private lateinit var preloadText: String

    override fun buildTags(pkg: Package): String {
        // An empty result still counts as built, so if the package has no matching items, every
        // later call returns an empty string.
        if (!::preloadText.isInitialized) {
            preloadText = buildString {
                pkg.manifestTable
                    .filter { mi -> suffixes.contains(org.apache.commons.io.FilenameUtils.getExtension(mi.href).lowercase()) }
                    .forEach { mi ->
                        val extension = org.apache.commons.io.FilenameUtils.getExtension(mi.href).lowercase()
                        // For example, fonts/a.WOFF in the font subclass gives href /fonts/a.WOFF
                        // with type font/woff; each tag ends with a line break.
                        append("""<link rel="preload" href="/${mi.href}" as="$assetType" type="${getMimeType(extension)}" crossorigin="anonymous"/>""").appendLine()
                    }
            }
        }
        return preloadText
    }

    abstract fun getMimeType(extension: String): String
}
