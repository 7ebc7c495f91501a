/*
 * Shows long toasts for the outcome of accepting an invitation. SHARED_BOOK entries get share
 * wording, and every other view type gets contact wording.
 */
package app.opds.ui.share;

import android.widget.Toast;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;
import com.ixrovel.util.network.MnoHttpClient;

public class AcceptToastHandler extends InvitationClickListener {
    public AcceptToastHandler(FeedReloadListener listener, MnoActivity activity, MnoHttpClient httpClient) {
        super(listener, activity, httpClient);
    }

    @Override
    public void showSuccess(OpdsEntry opdsEntry) {
        // Any view type other than SHARED_BOOK, not just contacts, selects the contact message.
        final int messageId = opdsEntry.getViewType() == OpdsEntry.OpdsDocumentViewType.SHARED_BOOK
                ? R.string.share_accept_success
                : R.string.contact_accept_success;
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(OpdsEntry opdsEntry) {
        // Errors use the same type test as success, so an entry gets the matching share or contact
        // error text.
        final int messageId = opdsEntry.getViewType() == OpdsEntry.OpdsDocumentViewType.SHARED_BOOK
                ? R.string.share_accept_error
                : R.string.contact_accept_error;
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }
}
