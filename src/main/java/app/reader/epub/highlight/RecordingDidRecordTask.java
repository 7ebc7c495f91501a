/*
 * Runnable that reports the outcome of a recording to the page script by calling
 * IxrovelReader.recordings.didRecord with the error's value.
 */
package app.reader.epub.highlight;

import com.ixrovel.android.reader.presenters.webview.readium.storage.StorageError;

import kotlin.jvm.internal.Intrinsics;

public final class RecordingDidRecordTask implements Runnable {
    public final StorageError error;
    public final ReaderJsApi owner;

    public RecordingDidRecordTask(ReaderJsApi readerJsApi, StorageError storageError) {
        this.owner = readerJsApi;
        this.error = storageError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderJsApi this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.error, "$error");
        // The value is placed between single quotes without escaping, so it must not contain a
        // quote character.
        this$0.evaluate("IxrovelReader.recordings.didRecord('" + this.error.getValue() + "')");
    }
}
