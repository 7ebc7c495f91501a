/*
 * Injects, at the head start, a script that wraps Node.prototype.addEventListener. When a listener
 * for click, tap, mouseup or touchend is added to an element that has setAttribute and passes the
 * tag-name check, the script sets the ixrovel:tapHandler attribute on it. It then calls the
 * original method with the same arguments.
 */
package app.reader.injectors

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector
import org.readium.sdk.android.Package

class TapHandlerInjector : Injector(InjectionPosition.HEAD_START) {

    override fun buildTags(pkg: Package) = """<script type="text/javascript">
//<![CDATA[
    var mno_nativeAddEventListener = Node.prototype.addEventListener;
    Node.prototype.addEventListener = function(event, listener, useCapture) {
        var events = ['click', 'tap', 'mouseup', 'touchend'];
        if (this.tagName != 'html' && this.tagName != 'body' && this.setAttribute && events.indexOf(event) > -1) {
            this.setAttribute('ixrovel:tapHandler', 'true');
        }
        mno_nativeAddEventListener.apply(this, arguments);
    };//]]>
</script>"""
}
