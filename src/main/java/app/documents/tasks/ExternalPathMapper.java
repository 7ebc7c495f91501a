package app.documents.tasks;

import app.io.zip.StringUtils;
import app.metadata.model.Folder;
import app.ui.util.AndroidUtils;

/**
 * Handle all conversions between storage identifiers and device identifiers.
 */
public final class ExternalPathMapper implements Folder.PathConverter {
    static final String EXTERNAL_STORAGE_PREFIX = "ext://";
    static final String EXTERNAL_STORAGE_PREFIX_SINGLE_SLASH = "ext:/";

    public static final ExternalPathMapper INSTANCE = new ExternalPathMapper();

    @Override
    public String toDisplay(String abstractPath) {
        if (StringUtils.isEqual(abstractPath, EXTERNAL_STORAGE_PREFIX_SINGLE_SLASH)) {
            abstractPath = EXTERNAL_STORAGE_PREFIX;
        }
        if (StringUtils.startsWithPrefix(abstractPath, EXTERNAL_STORAGE_PREFIX)) {
            return abstractPath.replaceFirst(EXTERNAL_STORAGE_PREFIX, AndroidUtils.getExternalStoragePath());
        }
        return abstractPath;
    }

    @Override
    public String toStorage(String absolutePath) {
        String directory = AndroidUtils.withTrailingSlash(absolutePath);
        if (StringUtils.startsWithPrefix(directory, AndroidUtils.getExternalStoragePath())) {
            return directory.replaceFirst(AndroidUtils.getExternalStoragePath(), EXTERNAL_STORAGE_PREFIX);
        }
        return directory;
    }
}
