package app.library.bookimport;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Collection;

/**
 * Starts the import of all chosen items with the emitter it is given; progress reports go through
 * that emitter.
 */
public final class AddBooksSubscriber implements i.b.a.b.g_2 {
    public final BookImportTask task;
    public final Collection items;
    public final MnoActivity activity;

    public AddBooksSubscriber(BookImportTask task, Collection items, MnoActivity activity) {
        this.task = task;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void a(i.b.a.b.f_2 emitter) {
        this.task.addBooks(this.items, this.activity, emitter);
    }
}
