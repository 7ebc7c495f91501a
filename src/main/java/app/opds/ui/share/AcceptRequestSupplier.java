package app.opds.ui.share;

import app.io.zip.StringUtils;
import app.model.Link;
import app.opds.actions.EntryTag;

import com.ixrovel.opds.model.OpdsEntry;

import io.reactivex.rxjava3.internal.functions.Functions;

import i.b.a.b.e_2;
import i.b.a.d.g_2;
import i.b.a.e.d.b.f_2;

/**
 * Exécute sur le serveur l'action du lien de l'entrée
 */
public final class AcceptRequestSupplier implements g_2 {
    public final InvitationClickListener listener;
    public final EntryTag entryTag;

    public AcceptRequestSupplier(InvitationClickListener listener, EntryTag entryTag) {
        this.listener = listener;
        this.entryTag = entryTag;
    }

    /**
     * The HTTP request runs synchronously on whichever thread calls get().
     */
    @Override
    public final Object get() {
        final OpdsEntry opdsEntry = entryTag.entry;
        final Link link = entryTag.link;
        String url = "URL " + opdsEntry + " => " + link;
        e_2 result;
        // Only a response body equal to "true" counts as success; any other body, including an
        // empty one, takes the error path with a bare Exception.
        if (StringUtils.equals(listener.client.newRequest(link.href).asString(), "true")) {
            result = e_2.c(opdsEntry);
        } else {
            Exception exception = new Exception();
            Functions.e_2 errorSupplier = new Functions.e_2<>(exception);
            result = new f_2<>(errorSupplier);
        }
        return result;
    }
}
