/*
 * Runnable that either restarts or advances text-to-speech, depending on the speaker's ttsPaused
 * flag, and then clears that flag.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;

public final class TtsResumeTask implements Runnable {
    public final TtsSpeaker owner;

    public TtsResumeTask(TtsSpeaker ttsSpeaker) {
        this.owner = ttsSpeaker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TtsSpeaker this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A paused speaker receives start(); otherwise next() is sent.
        String command = this$0.ttsPaused
                ? "IxrovelReader.tts.start();"
                : "IxrovelReader.tts.next();";
        this$0.getReadiumJSApi().evaluate(command);
        this$0.ttsPaused = false;
    }
}
