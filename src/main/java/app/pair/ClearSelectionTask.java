package app.pair;

import app.json.JsonArray;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.android.library.activities.DictionariesManagementActivity;
import com.ixrovel.util.network.MnoHttpClient;

import java.util.concurrent.Callable;

/**
 * Fetches the list of downloadable dictionaries (label, url, order of each) from the publisher's
 * download server. Runs off the UI thread; NavigationItem shows the result.
 */
public final class ClearSelectionTask implements Callable<JsonArray> {
    public final DictionariesManagementActivity activity;

    public ClearSelectionTask(DictionariesManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public JsonArray call() throws Exception {
        String text = MnoHttpClient.getInstance().newRequest(SyncUrlBuilder.dwRootUrl + "dictionaries").getText();
        return text != null ? new JsonArray(text) : new JsonArray();
    }
}
