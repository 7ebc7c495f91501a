/*
 * Handles a failed invitation request by ignoring the thrown value and showing the listener's
 * error message for the entry stored in the tag.
 */
package app.opds.ui.share;

import app.opds.actions.EntryTag;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Affichage d'un message après une exception
 */
public final class AcceptErrorConsumer implements Consumer {
    public final InvitationClickListener listener;
    public final EntryTag entryTag;

    public AcceptErrorConsumer(InvitationClickListener listener, EntryTag entryTag) {
        this.listener = listener;
        this.entryTag = entryTag;
    }

    @Override
    public final void accept(Object throwable) {
        listener.showError(entryTag.entry);
    }
}
