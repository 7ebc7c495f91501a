/*
 * Fetches one page of server changes over HTTP and turns it into a SyncChunk through a converter
 * built at construction. getChunk asks getChunkUrl for the address, so both use the same size
 * limit.
 */
package app.cloud.sync.json;

import com.ixrovel.sync.model.SyncChunk;

import com.hw.cookie.ebookreader.model.BookInfos;

import app.json.JsonObject;

import app.cloud.client.CloudHttpClient;

import android.util.Log;

import app.cover.CoverProvider;
import app.io.StringProvider;
import app.metadata.model.Folder;
import app.sync2.SyncOperation;
import app.sync2.SyncUrlBuilder;

public class SyncDataStore implements SyncOperation {
	public final StringProvider stringProvider;
	public final SyncUrlBuilder urlBuilder;
	public final SyncChunkJsonConverter chunkConverter;

	public SyncDataStore(String rootFolder, SyncUrlBuilder urlBuilder, Folder.PathConverter pathInterpreter, CoverProvider bookCoverUtil, StringProvider stringProvider) {
		this.urlBuilder = urlBuilder;
		this.stringProvider = stringProvider;
		this.chunkConverter = new SyncChunkJsonConverter(rootFolder, pathInterpreter, bookCoverUtil);
	}

	/**
	 * Most changes the server sends in one chunk.
	 */
	public static final int CHUNK_MAX_ENTRIES = 250;

	@Override
	public SyncChunk getChunk(CloudHttpClient client, int version, int requestedVersion, BookInfos targetBook) {
		String text = client.fetchText(getChunkUrl(version, requestedVersion, targetBook));
		// A null fetch result gives null without any attempt to parse.
		if (text == null) {
			return null;
		}
		try {
			return chunkConverter.decode(new JsonObject(text));
		} catch (Exception e) {
			// Any parse or decode failure, not just JSONException, is logged and reported as null,
			// the same result as a failed fetch.
			Log.e("SyncDataStore", "Unreadable chunk: " + e.getMessage(), e);
			return null;
		}
	}

	@Override
	public String getChunkUrl(int version, int requestedVersion, BookInfos targetBook) {
		// The page size passed to the URL builder is always CHUNK_MAX_ENTRIES, 250.
		return urlBuilder.chunkUrl(version, CHUNK_MAX_ENTRIES, requestedVersion, targetBook);
	}
}
