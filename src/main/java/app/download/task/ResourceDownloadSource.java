/*
 * All downloads happen synchronously inside get(), so they run wherever the supplier is invoked,
 * and only the finished task is wrapped in an Observable. The task is shared state: its counter,
 * success flag and progress listener are updated as each resource completes.
 */
package app.download.task;

import app.book.open.DialogHost;
import app.core.model.UrlNamed;
import app.network.DownloadResult;

import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import java.util.List;

/**
 * Downloads the resources one after the other (stopping at the first failure or when the task is
 * cancelled), hands each downloaded file to the task and emits the task when done.
 */
public final class ResourceDownloadSource<T extends UrlNamed> implements Supplier<ObservableSource<ResourceDownloadTask>> {
    public final ResourceDownloadTask task;
    public final List<T> urls;
    public final DialogHost host;

    public ResourceDownloadSource(ResourceDownloadTask task, List<T> urls, DialogHost host) {
        this.task = task;
        this.urls = urls;
        this.host = host;
    }

    @Override
    public final ObservableSource<ResourceDownloadTask> get() {
        // Stays true for an empty list, so no resources ends as a success with counter unchanged.
        boolean success = true;
        for (T urlNamed : urls) {
            // A true isStarted() ends the loop as a failure before the next request is made.
            if (task.isStarted()) {
                success = false;
                break;
            }
            MnoHttpClient.Request request = MnoHttpClient.getInstance().newRequest(urlNamed.getUrl());
            request.outputPath = task.buildResultPath(urlNamed);
            request.listener = new ResourceDownloadTask.TaskProgressListener(task);
            DownloadResult result = request.download();
            if (result == null || !result.success) {
                success = false;
                break;
            }
            // handleResult may itself clear task.success, which is why the flag is checked
            // straight after.
            task.handleResult(urlNamed);
            if (!task.success) {
                success = false;
                break;
            }
            // Counts only fully handled resources. For example, with three resources where the
            // second download fails, counter grows by one and success ends false.
            task.counter++;
        }
        // This overwrites whatever handleResult left, so the loop's own outcome is what
        // subscribers see.
        task.success = success;
        return Observable.just(task);
    }
}
