/*
 * Builds cloud sync request URLs from a fixed root. Every builder method starts a UrlBuilder at
 * cloudRootUrl, appends a path and query parameters, and finishes through finishUrl, which adds
 * the API version as the parameter v. typeNames maps SynchroTypes to the path segment used by
 * updateSyncUrl; both metadata types share one segment and both link types share another. The
 * contact and share URLs are static, while downloadUrl, chunkUrl and updateSyncUrl are instance
 * methods.
 */
package app.sync2;

import app.device.DeviceInformation;
import app.io.UrlBuilder;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.bookari.BookariServiceUrl;

import java.util.EnumMap;
import java.util.Map;

public class SyncUrlBuilder {
    /**
     * Filled once by the static block below; a type with no entry makes EnumMap.get return null
     * inside updateSyncUrl.
     */
    public static final Map<SynchroType, String> typeNames = new EnumMap<SynchroType, String>(SynchroType.class);
    public static final String cloudRootUrl = BookariServiceUrl.CLOUD.rootUrl;
    public static final String dwRootUrl = BookariServiceUrl.DW.rootUrl;

    public final DeviceInformation deviceInformation;

    public SyncUrlBuilder(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    static {
        typeNames.put(SynchroType.ANNOTATION, "annotation");
        typeNames.put(SynchroType.BOOK, "book");
        typeNames.put(SynchroType.METADATA_ANNOTATION, "metadata");
        typeNames.put(SynchroType.METADATA_BOOK, "metadata");
        typeNames.put(SynchroType.METADATA_ANNOTATION_LINK, "metadataLink");
        typeNames.put(SynchroType.METADATA_BOOK_LINK, "metadataLink");
        typeNames.put(SynchroType.DISCUSSION, "discussion");
        typeNames.put(SynchroType.COMMENT, "comment");
        typeNames.put(SynchroType.STORED_FILE, "file");
    }

    /**
     * Version of the sync API, sent with every request.
     */
    private static final int API_VERSION = 8;

    /**
     * Appends the entries in the map's iteration order, passing each value to appendParam as an
     * Object.
     */
    public static void addParams(final UrlBuilder urlBuilder,
                                 final Map<String, Object> params) {
        for (final Map.Entry<String, Object> entry : params.entrySet()) {
            urlBuilder.appendParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Every URL built in this class passes through here, so v is always appended after the other
     * parameters, with the value 8.
     */
    public static String finishUrl(UrlBuilder urlBuilder) {
        urlBuilder.appendParam("v", API_VERSION);
        return urlBuilder.toString();
    }

    /**
     * The path is appended to the cloud root unchanged, followed only by v.
     */
    public static String pathUrl(final String path) {
        UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath(path);
        return finishUrl(builder);
    }

    /**
     * Gets the url get the list of pending contacts.
     */
    public static String pendingContactsUrl(int offset) {
        final UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath("sync/userFeed/pendingContacts");
        // offset is always sent, even when it is 0.
        builder.appendParam("offset", offset);
        return finishUrl(builder);
    }

    /**
     * Gets the url get the list of pending shares.
     */
    public static String pendingSharesUrl(boolean showMore, int max) {
        final UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath("sync/book/pendingShares");
        // showMore is added only when true and max only when positive, so pendingSharesUrl(false,
        // 0) carries nothing but v.
        if (showMore) {
            builder.appendParam("showMore", Boolean.TRUE);
        }
        if (max > 0) {
            builder.appendParam("max", max);
        }
        return finishUrl(builder);
    }

    /**
     * Gets the download url of a cloud file.
     */
    public final String downloadUrl(int documentUuid, int fileUuid, CloudFileType cloudFileType) {
        final UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath("sync/storage/downloadUrl");
        builder.appendParam("type", cloudFileType.id);
        builder.appendParam("uuid", documentUuid);
        // A fileUuid of 0 leaves the parameter out, so the URL carries only type, uuid and v.
        if (fileUuid != 0) {
            builder.appendParam("fileUuid", fileUuid);
        }
        return finishUrl(builder);
    }

    public String chunkUrl(int currentUsn, int maxEntries, int lastKnownMobileUsn, BookInfos targetBook) {
        final UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath("sync/sync/chunk");
        // currentUsn is sent as afterUSN and lastKnownMobileUsn as startUSN.
        builder.appendParam("maxEntries", maxEntries);
        builder.appendParam("afterUSN", currentUsn);
        builder.appendParam("startUSN", lastKnownMobileUsn);

        // Without a target book the URL carries only the entry limit and the USN window. With one,
        // the book's uuid, identifier and format are added, the format under the name
        // targetBookIsbn.
        if (targetBook != null) {
            builder.appendParam("targetBookUuid", targetBook.uuid);
            builder.appendParam("targetBookFileIdentifier", targetBook.identifier);
            builder.appendParam("targetBookIsbn", targetBook.format);
        }
        return finishUrl(builder);
    }

    public String updateSyncUrl(SynchroType type, int targetUsn) {
        final UrlBuilder builder = new UrlBuilder(cloudRootUrl);
        builder.appendPath("sync");
        // The segment comes from typeNames: for example, METADATA_BOOK gives the path
        // sync/metadata/updateSync, with type set to that type's id.
        builder.appendPath(typeNames.get(type));
        builder.appendPath("updateSync");
        builder.appendParam("type", type.id);
        builder.appendParam("currentUSN", targetUsn);
        return finishUrl(builder);
    }

}
