/*
 * Injects, at the head start, an inline script that defines a one-shot setter. The setter installs
 * the given object as navigator.epubReadingSystem, then clears itself and removes both
 * reading-system script elements from the page.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector
import org.readium.sdk.android.Package

class ReadingSystemScriptInjector : Injector(InjectionPosition.HEAD_START) {

    /**
     * This element's id is the inject1 one the setter removes, together with the inject2 tag from
     * EpubRsoInjector.
     */
    override fun buildTags(pkg: Package) = """<script id="readium_epubReadingSystem_inject1" type="text/javascript">
//<![CDATA[
window.readium_set_epubReadingSystem = function (obj) {
window.navigator.epubReadingSystem = obj;
window.readium_set_epubReadingSystem = undefined;
var el1 = document.getElementById("readium_epubReadingSystem_inject1");
if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }
var el2 = document.getElementById("readium_epubReadingSystem_inject2");
if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }
};
//]]>
</script>"""
}
