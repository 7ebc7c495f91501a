/*
 * Runs a script in the bridge's loader web view by wrapping it in an immediately invoked function
 * inside a javascript: URL, so names the script declares stay inside that function.
 */
package app.reader.epub.pagination;

import kotlin.jvm.internal.Intrinsics;

public final class ScriptRunTask implements Runnable {

    public ScriptRunTask(JsBridge owner, CharSequence jScript) {
        this.owner = owner;
        this.script = jScript;
    }

    public final JsBridge owner;
    public final CharSequence script;

    @Override
    public final void run() {
        CharSequence jScript = this.script;
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(jScript, "$jScript");
        this.owner.jsLoader.loadUrl("javascript:(function(){" + jScript + "})()");
    }
}
