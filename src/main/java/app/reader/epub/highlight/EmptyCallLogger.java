/*
 * Implements JsBridge.CallLogger as one shared instance that only writes each reported action name
 * to the debug log.
 */
package app.reader.epub.highlight;

import app.reader.page.JsBridge;

import kotlin.jvm.internal.Intrinsics;

import app.log.Logger;

public final class EmptyCallLogger implements JsBridge.CallLogger {
    public static final EmptyCallLogger INSTANCE = new EmptyCallLogger();

    @Override // app.reader.page.JsBridge.CallLogger
    public final void log(String action) {
        Logger.debug(Intrinsics.stringPlus("Empty call: ", action), new Object[0]);
    }
}
