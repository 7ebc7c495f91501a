package app.pair;

import app.json.JsonArray;

import com.ixrovel.android.library.activities.DictionariesManagementActivity;

/**
 * Shows the fetched dictionary list: parses it into the activity's rows and redraws them, all
 * unselected.
 */
public final class NavigationItem implements io.reactivex.rxjava3.functions.Consumer<JsonArray> {
    public final DictionariesManagementActivity activity;

    public NavigationItem(DictionariesManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(JsonArray response) {
        DictionariesManagementActivity activity = this.activity;
        activity.dictionaries = activity.parseDictionaryList(response);
        activity.resetAll();
    }
}
