package app.sync2;

import app.cloud.client.CloudHttpClient;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.sync.model.SyncChunk;

/**
 * Common interface for all objects dealing with sync operations.
 */
public interface SyncOperation {
    /**
     * The next chunk of server changes after version (the first request started at
     * requestedVersion), limited to targetBook when it is given; null when nothing arrives.
     */
    SyncChunk getChunk(CloudHttpClient client, int version, int requestedVersion, BookInfos targetBook);

    String getChunkUrl(int version, int requestedVersion, BookInfos targetBook);
}
