package app.cloud.sync.json;

import android.util.Log;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.ParamsRequest;
import app.cloud.response.CloudAPIResponse;
import app.cloud.response.ChangeResponse;
import app.cloud.response.RevisionsResponse;
import app.io.StringProvider;
import app.io.UrlBuilder;
import app.json.JsonArray;
import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;

import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.cloud.exceptions.CloudApiException;
import com.ixrovel.cloud.exceptions.CloudUpdateFirstException;
import com.ixrovel.json.JSONException;
import com.ixrovel.sync.CloudAPIError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends sync objects to the cloud server.
 */
public class SyncSender<T> {
	public final SynchroType syncType;
	public final SyncUrlBuilder urlBuilder;
	public final JsonConverter<T> objectConverter;
	public final StringProvider stringProvider;

	public SyncSender(SyncUrlBuilder urlBuilder, SynchroType syncType, JsonConverter<T> objectConverter, StringProvider stringProvider) {
		this.urlBuilder = urlBuilder;
		this.syncType = syncType;
		this.objectConverter = objectConverter;
		this.stringProvider = stringProvider;
	}

	/**
	 * Sends a batch of objects
	 *
	 * @param array objects to be pushed
	 * @return a list of new revision number for each sent object or null if there was no response
	 */
	public List<ChangeResponse> sendObjects(CloudHttpClient client, List<T> array, int pAccount, int highVersion) {
		// This local UrlBuilder hides the urlBuilder field. The batch URL is built from the static
		// base URL, the path for this type, then the type, account and currentUSN parameters.
		UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
		urlBuilder.appendPath("sync");
		urlBuilder.appendPath(SyncUrlBuilder.typeNames.get(syncType));
		urlBuilder.appendPath("batchSaveSync");
		urlBuilder.appendParam("type", syncType.id);
		urlBuilder.appendParam("accountUuid", pAccount);
		urlBuilder.appendParam("currentUSN", highVersion);
		String url = SyncUrlBuilder.finishUrl(urlBuilder);

		Map<String, String> vars = new HashMap<>();

		JsonArray jsonArray = new JsonArray();
		JsonObject currentJSON;
		// Objects are encoded in list order, and an empty list still sends an empty JSON array.
		for (T object : array) {
			currentJSON = objectConverter.encode(object);
			jsonArray.put(currentJSON);
		}
		vars.put("content", jsonArray.toString());

		// A plain fetch, whereas sendObject goes through executeWithRetry.
		String stringResponse = client.fetchWithParams(url, vars);

		// Null means nothing came back, or an error status. A reply carrying errors does not return
		// null; it throws below.
		if (stringResponse == null) {
			Log.w("JsonDataStoreServiceImpl", "No response for sendObjects");
			return null;
		} else {
			RevisionsResponse revisionsAPI = new RevisionsResponse(stringResponse, stringProvider);
			String message = "response: " + revisionsAPI;
			// This throws before any revisions are returned, so if the reply has an error, all
			// revisions in the batch are dropped.
			SyncSender.checkForErrors(revisionsAPI);
			return revisionsAPI.revisions;
		}

	}

	/**
	 * Throws if the response carries an error.
	 */
	public static void checkForErrors(CloudAPIResponse revisionsAPI) {
		// Only the first error is reported. UPDATE_FIRST gets its own exception type so callers
		// can catch it apart from every other error, which becomes CloudApiException.
		if (revisionsAPI.hasErrors()) {
			final ResponseApiError error = revisionsAPI.firstError();
			if (revisionsAPI.getError() == CloudAPIError.UPDATE_FIRST) {
				throw new CloudUpdateFirstException(error, -1);
			}
			final String message = "#### checkForErrors, ERROR: " + error + " (" + error.getMessage() + ")";
			throw new CloudApiException(error);
		}
	}

	/**
	 * Sends one object
	 *
	 * @param object      object to be pushed
	 * @param forceSync   whether the update is forced
	 * @return the server response, or null if there was none.
	 */
	public ChangeResponse sendObject(CloudHttpClient client, T object, int highVersion, boolean forceSync) {
		String url = urlBuilder.updateSyncUrl(syncType, highVersion);
		// The force flag is appended with '&', which requires the URL from updateSyncUrl to
		// already carry a query string.
		if (forceSync) {
			url = url + "&force=true";
		}

		Map<String, String> vars = new HashMap<>();

		JsonObject json = objectConverter.encode(object);
		try {
			// Autoboxing a primitive never yields null, so the body always carries force, true or
			// false, in addition to the query flag.
			Boolean force = forceSync;
			if (force != null) {
                json.put("force", force);
			}
		} catch (JSONException e) {
			e.getMessage();
		}

		String message = "Send " + json;

		vars.put("content", json.toString());
		ParamsRequest request = new ParamsRequest(client, url, vars);

		// Sent with executeWithRetry and a retry argument of 1, unlike the batch call.
		String stringResponse = (String) client.executeWithRetry(request, 1);

		// Stays null when no response arrives, or an error status; a response carrying errors throws
		// instead of being returned.
		ChangeResponse revisionsAPI = null;
		if (stringResponse != null) {
			revisionsAPI = new ChangeResponse(stringResponse, stringProvider);
			SyncSender.checkForErrors(revisionsAPI);
		}

		return revisionsAPI;

	}

}
