/*
 * Callback that ignores its value and reloads the recently added notes fragment, so any stream
 * event refreshes that list.
 */
package app.home;

import com.ixrovel.android.home.HomeRecentlyAddedNotesFragment;

import io.reactivex.rxjava3.functions.Consumer;

public final class NotesConsumer implements Consumer {
    public final HomeRecentlyAddedNotesFragment fragment;

    public NotesConsumer(HomeRecentlyAddedNotesFragment homeRecentlyAddedNotesFragment) {
        this.fragment = homeRecentlyAddedNotesFragment;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        this.fragment.reload();
    }
}
