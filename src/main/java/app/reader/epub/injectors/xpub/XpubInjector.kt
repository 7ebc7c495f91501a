package app.reader.epub.injectors.xpub

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector
import org.readium.sdk.android.Package

/**
 * XpubInjector injects the xpub stylesheet and the public_api.js script at the start of the head.
 */
class XpubInjector : Injector(InjectionPosition.HEAD_START) {
    override fun buildTags(mPackage: Package): String {
        return "<link xmlns=\"http://www.w3.org/1999/xhtml\" href=\"/xpub-js/xpub.css\" rel=\"stylesheet\" /><script type=\"text/javascript\" src=\"/xpub-js/public_api.js\"> </script>"
    }
}
