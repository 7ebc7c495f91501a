/*
 * Performs the invitation request for a clicked entry and turns the server's reply into a one-item
 * Observable or a failing one. The request goes to the tag's link href through the listener's HTTP
 * client.
 */
package app.opds.ui.share;

import app.io.zip.StringUtils;
import app.opds.feed.OpdsLink;
import app.opds.actions.EntryTag;

import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.internal.functions.Functions;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;

/**
 * Exécute sur le serveur l'action du lien de l'entrée
 */
public final class AcceptRequestSupplier implements Supplier {
    public final InvitationClickListener listener;
    public final EntryTag entryTag;

    public AcceptRequestSupplier(InvitationClickListener listener, EntryTag entryTag) {
        this.listener = listener;
        this.entryTag = entryTag;
    }

    @Override
    public final Object get() {
        final OpdsEntry opdsEntry = entryTag.entry;
        final OpdsLink link = entryTag.link;
        String url = "URL " + opdsEntry + " => " + link;
        Observable result;
        // Only a reply text equal to "true" counts as success and emits the entry. Any other reply
        // becomes an error carrying an empty Exception, which the error consumer ignores.
        if (StringUtils.equals(listener.client.newRequest(link.href).getText(), "true")) {
            result = Observable.just(opdsEntry);
        } else {
            Exception exception = new Exception();
            result = Observable.error(exception);
        }
        return result;
    }
}
