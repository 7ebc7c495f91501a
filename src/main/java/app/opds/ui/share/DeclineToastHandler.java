/*
 * Shows long toasts for the outcome of declining an invitation, with share wording for SHARED_BOOK
 * entries and contact wording otherwise. It keeps the inherited click flow unchanged, so the tag's
 * link decides which request is sent.
 */
package app.opds.ui.share;

import android.widget.Toast;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;
import com.ixrovel.util.network.MnoHttpClient;

public class DeclineToastHandler extends InvitationClickListener {
    public DeclineToastHandler(FeedReloadListener listener, MnoActivity activity, MnoHttpClient httpClient) {
        super(listener, activity, httpClient);
    }

    @Override
    public void showSuccess(OpdsEntry opdsEntry) {
        final int messageId = opdsEntry.getViewType() == OpdsEntry.OpdsDocumentViewType.SHARED_BOOK
                ? R.string.share_decline_success
                : R.string.contact_decline_success;
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(OpdsEntry opdsEntry) {
        // The error text follows the success choice: SHARED_BOOK gets the share message, and every
        // other type gets the contact message.
        final int messageId = opdsEntry.getViewType() == OpdsEntry.OpdsDocumentViewType.SHARED_BOOK
                ? R.string.share_decline_error
                : R.string.contact_decline_error;
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }

}
