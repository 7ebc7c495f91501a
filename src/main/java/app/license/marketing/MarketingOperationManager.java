/*
 * Keeps the list of marketing operations and picks the next one of a requested type that has not
 * been shown. The list loads lazily from the preference "currentMarketingOperations" the first
 * time getNextOperation finds it null or empty. Ids already shown come from the string set
 * "displayedMarketingOperationIds". parseOperations and parseOperation turn the stored JSON into
 * MarketingOperation objects.
 */
package app.license.marketing;

import android.content.SharedPreferences;
import android.util.Log;

import app.json.JsonArray;
import app.json.JsonObject;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.license.marketing.OperationType;
import com.ixrovel.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarketingOperationManager {

    public final BookariApplication application;
    public final SharedPreferences preferences;

    /**
     * Replaced as a whole by setOperations; an empty list makes getNextOperation reload it from
     * preferences on every call.
     */
    public List<MarketingOperation> operations;

    private static final String TAG = "MarketingOperationManager";

    public MarketingOperationManager(BookariApplication application) {
        this.application = application;
        this.preferences = application.getPreferences();
        this.operations = new ArrayList<>();
    }

    public final void setOperations(List<MarketingOperation> operations) {
        this.operations = operations;

        // Each entry whose type matches PREMIUM_TRIAL triggers a get() on the library's
        // premiumTrial.
        for (MarketingOperation operation : operations) {
            if (OperationType.PREMIUM_TRIAL.match(operation.operationType)) {
                application.libraryManager.premiumTrial.get();
            }
        }
    }

    public final Set<String> getDisplayedIds() {
        // Copies the stored set, because SharedPreferences forbids changing the instance that
        // getStringSet returns.
        return new HashSet<>(preferences.getStringSet("displayedMarketingOperationIds", new HashSet<>()));
    }

    public MarketingOperation getNextOperation(OperationType operationType) {
        if (operations == null || operations.size() == 0) {
            // The default JSON holds an empty array, so with nothing stored the list stays empty
            // and the method returns null.
            final String marketingOperationsString = preferences.getString("currentMarketingOperations", "{\"operations\":[]}");
            setOperations(parseOperations(marketingOperationsString));
        }

        Set<String> displayedIds = getDisplayedIds();
        // The first match in list order wins. For example, with ids 7 and 9 of the requested type
        // and "7" already displayed, the operation with id 9 is returned. If every match has been
        // displayed, the result is null.
        for (MarketingOperation operation : operations) {
            if (operationType.match(operation.operationType)) {
                String idString = Long.toString(operation.operationId);
                if (!displayedIds.contains(idString)) {
                    return operation;
                }
            }
        }

        return null;
    }

    public final List<MarketingOperation> parseOperations(String operationsJsonString) {
        List<MarketingOperation> operations = new ArrayList<>();

        try {
            JsonObject jsonObject = new JsonObject(operationsJsonString);
            JsonArray array = jsonObject.optJsonArray("operations");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    MarketingOperation marketingOperation = parseOperation(array.getJsonObject(i));
                    operations.add(marketingOperation);
                }
            }
        } catch (JSONException | ParseException e) {
            Log.e(TAG, "parseCurrentOperations: " + operationsJsonString, e);
        }

        return operations;
    }

    public final MarketingOperation parseOperation(JsonObject operationJson) throws JSONException, ParseException {
        Date beginDate;

        // A missing or malformed date falls back to the current time instead of failing. Dates are
        // parsed in the device's default time zone.
        String beginDateStr = operationJson.optString("beginDate", "");
        try {
            beginDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginDateStr);
        } catch (ParseException e) {
            beginDate = new Date();
        }

        Date endDate;
        String endDateStr = operationJson.optString("endDate", "");
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDateStr);
        } catch (ParseException e) {
            endDate = new Date();
        }

        // Type and id are required: getString and getLong throw JSONException when they are
        // absent, which aborts the rest of the array. contentUrl defaults to "".
        String operationType = operationJson.getString("operationType");
        String contentUrl = operationJson.optString("contentUrl", "");
        long id = operationJson.getLong("id");

        return new MarketingOperation(beginDate, endDate, operationType, contentUrl, id);
    }
}
