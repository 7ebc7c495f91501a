/*
 * Base for one-off OPDS entry fetches tied to an activity. execute defers load() onto the io
 * scheduler, then delivers the result on the main thread to onEntryLoaded through
 * EntryLoadConsumer, or any error to onError, which here only logs it. Subclasses supply
 * onEntryLoaded and may override load and onError.
 */
package app.opds.ui;

import android.util.Log;

import app.opds.feed.OpdsEntryParser;
import app.documents.tasks.StartableTask;
import app.opds.gallery.OpdsClientApi;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.internal.functions.Functions;

import org.w3c.dom.Document;

public abstract class OpdsEntryLoader<T extends MnoActivity> extends StartableTask {
    public final String url;

    public OpdsEntryLoader(String url) {
        this.url = url;
    }

    public abstract void onEntryLoaded(OpdsEntry opdsEntry, T t);

    /**
     * Fetches the feed at url; a missing document yields null, otherwise the parser receives the
     * document's first child node.
     */
    public OpdsEntry load() {
        Document doc = new OpdsClientApi(BookariApplication.instance).fetchFeed(url).document;
        if (doc == null) {
            return null;
        }
        return OpdsEntryParser.parse(doc.getFirstChild());
    }

    public void onError(Throwable th) {
        StringBuilder sb = new StringBuilder();
        sb.append("onError: ");
        sb.append(th.getMessage());
        Log.e("LoadOpdsEntryAsyncTask", sb.toString(), th);
    }

    public void execute(T activity) {
        EntryLoadSupplier entryLoadSupplier = new EntryLoadSupplier(this);

        io.reactivex.rxjava3.core.Observable.<OpdsEntry>defer(entryLoadSupplier).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new EntryLoadConsumer(this, activity), this::onError, Functions.EMPTY_ACTION);
    }
}
