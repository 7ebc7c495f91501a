/*
 * Adds nothing to AcceptToastHandler, so it shows the same accept messages through the inherited
 * click flow.
 */
package app.opds.ui.share;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.util.network.MnoHttpClient;

public class AcceptRequestHandler extends AcceptToastHandler {
    public AcceptRequestHandler(FeedReloadListener listener, MnoActivity activity, MnoHttpClient httpClient) {
        super(listener, activity, httpClient);
    }

}
