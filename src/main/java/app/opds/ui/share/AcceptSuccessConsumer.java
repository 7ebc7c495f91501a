package app.opds.ui.share;

import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Affichage d'un message après une réussite, puis rechargement du flux et synchronisation
 */
public final class AcceptSuccessConsumer implements Consumer {
    public final InvitationClickListener listener;

    public AcceptSuccessConsumer(InvitationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Steps run in order: the message first, then the feed reload, then cloud sync. The emitted
     * value must be an OpdsEntry.
     */
    @Override
    public final void accept(Object opdsEntry) {
        listener.showSuccess((OpdsEntry) opdsEntry);
        listener.listener.reloadFeed();
        listener.listener.synchronizeCloud();
    }
}
