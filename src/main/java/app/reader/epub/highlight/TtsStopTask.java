/*
 * Runnable that makes the presenter ensure the current page asynchronously and posts a
 * TtsResumeTask through the host's runOnUi. It then clears the speaker's stopped flag.
 */
package app.reader.epub.highlight;

import kotlin.jvm.internal.Intrinsics;

public final class TtsStopTask implements Runnable {
    public final TtsSpeaker owner;

    public TtsStopTask(TtsSpeaker ttsSpeaker) {
        this.owner = ttsSpeaker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TtsSpeaker this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.presenter.ensureCurrentPageAsync();
        this$0.presenter.host.runOnUi(new TtsResumeTask(this$0));
        this$0.stopped = false;
    }
}
