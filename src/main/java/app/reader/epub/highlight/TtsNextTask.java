/*
 * Runnable that moves text-to-speech to the next item by evaluating IxrovelReader.tts.next()
 * through the TtsSpeaker's Readium JS API.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;

public final class TtsNextTask implements Runnable {
    public final TtsSpeaker owner;

    public TtsNextTask(TtsSpeaker ttsSpeaker) {
        this.owner = ttsSpeaker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TtsSpeaker this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getReadiumJSApi().evaluate("IxrovelReader.tts.next();");
    }
}
