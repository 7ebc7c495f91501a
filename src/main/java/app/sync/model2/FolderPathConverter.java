package app.sync.model2;

import app.metadata.model.Folder.PathConverter;

public class FolderPathConverter {
    public final String rootFolder;
    public final PathConverter pathInterpreter;

    /**
     * defaultRootFolder must not be null. A trailing "/" is added when missing, so "/books"
     * becomes "/books/" and replacements include the separator.
     */
    public FolderPathConverter(String defaultRootFolder, PathConverter pathInterpreter) {
        String rootFolder = defaultRootFolder;
        if (!defaultRootFolder.endsWith("/")) {
            rootFolder += "/";
        }
        this.rootFolder = rootFolder;
        this.pathInterpreter = pathInterpreter;
    }

    /**
     * @param path folder local path
     * @return uri for cloud usage, root:// for the root folder
     */
    public String toUri(final String path) {
        // A null path stands for the root folder.
        if (path == null) {
            return "root://";
        }
        String display = pathInterpreter.toDisplay(path);
        String result = display.startsWith(rootFolder) ? "root://" + display.substring(rootFolder.length()) : display;
        if (result.equals("root:///")) {
            return "root://";
        } else {
            return result;
        }
    }

    /**
     * @param uri the uri of the folder (as returned by Cloud server)
     * @return real path of the Folder for localhost usage
     */
    public String toPath(final String uri) {
        if (uri == null) {
            return null;
        }

        return pathInterpreter.toDisplay(uri.replace("root://", rootFolder));
    }

}
