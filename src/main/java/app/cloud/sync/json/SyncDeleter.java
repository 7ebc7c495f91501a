package app.cloud.sync.json;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.ParamsRequest;
import app.cloud.response.ChangeResponse;
import app.io.StringProvider;
import app.json.JsonConverter;
import app.json.JsonObject;
import app.sync.model2.SyncGuid;
import app.sync2.SyncUrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends deletions to the cloud server.
 */
public class SyncDeleter {
	public final GuidJsonConverter revisionConverter;
	public final TargetGuidJsonConverter listConverter;

	public final SyncUrlBuilder urlBuilder;
	public final StringProvider stringProvider;

	public SyncDeleter(StringProvider stringProvider, SyncUrlBuilder urlBuilder) {
		super();
		this.stringProvider = stringProvider;
		this.urlBuilder = urlBuilder;
		this.revisionConverter = new GuidJsonConverter();
		this.listConverter = new TargetGuidJsonConverter();
	}

	/**
	 * @param syncRevision revision to delete
	 * @return the server response, or null if there was none
	 */
	public final <T extends SyncGuid> ChangeResponse deleteRevision(CloudHttpClient client, String url, T syncRevision, JsonConverter<T> converter) {
		// The caller supplies both the full URL and the converter, so this one method serves every
		// type bounded by SyncGuid.
		Map<String, String> vars = new HashMap<>();

		JsonObject json = converter.encode(syncRevision);

		vars.put("content", json.toString());
		ParamsRequest request = new ParamsRequest(client, url, vars);
		// With no response, or an error status, the method returns null silently. A response carrying
		// errors throws from checkForErrors and does not return.
		String stringResponse = (String) client.executeWithRetry(request, 1);

		if (stringResponse != null) {
			ChangeResponse revisionAPI = new ChangeResponse(stringResponse, stringProvider);
			SyncSender.checkForErrors(revisionAPI);
			String message = "delete rev: " + revisionAPI;
			return revisionAPI;
		} else {
			return null;
		}
	}

}
