/*
 * Hands the downloaded file and its DownloadResult to the task's onDownloadFinished, together with
 * the dialog host. DownloadErrorConsumer calls the same method with null instead of a pair.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.io.Pair2;
import app.network.DownloadResult;

import java.io.File;

public final class DownloadSuccessConsumer implements io.reactivex.rxjava3.functions.Consumer<Pair2<File, DownloadResult>> {
    public final DownloadBookTask task;
    public final DialogHost host;

    public DownloadSuccessConsumer(DownloadBookTask task, DialogHost host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void accept(Pair2<File, DownloadResult> pair) {
        task.onDownloadFinished(pair, host);
    }
}
