package app.cloud.sync.json;

import app.cover.CoverProvider;
import app.io.StringProvider;
import app.metadata.model.Folder;
import app.sync2.SyncOperation;
import app.sync2.SyncUrlBuilder;

/**
 * Holds shared sync dependencies. The chunk converter is built once here from the root folder,
 * path converter and cover provider.
 */
public class SyncDataStore implements SyncOperation {
	public final StringProvider stringProvider;
	public final SyncUrlBuilder urlBuilder;
	public final SyncChunkJsonConverter chunkConverter;

	public SyncDataStore(String rootFolder, SyncUrlBuilder urlBuilder, Folder.PathConverter pathInterpreter, CoverProvider bookCoverUtil, StringProvider stringProvider) {
		this.urlBuilder = urlBuilder;
		this.stringProvider = stringProvider;
		this.chunkConverter = new SyncChunkJsonConverter(rootFolder, pathInterpreter, bookCoverUtil);
	}

}
