/*
 * A folder metadata whose name goes through the static pathConverter. setName stores the converted
 * storage form, and getTitle converts it back for display.
 */
package app.metadata.model;

import com.hw.cookie.document.metadata.TypeMetadata;

public class Folder extends Metadata2 {

    public Folder(final String aPath) {
        super(TypeMetadata.FOLDER);
        setName(aPath);
    }

    @Override
    public void setName(String name) {
        super.setName(pathConverter.toStorage(name));
    }

    @Override
    public String getTitle() {
        return pathConverter.toDisplay(name);
    }

    public static interface PathConverter {
        String toStorage(String abstractPath);

        String toDisplay(String physicalPath);
    }

    /**
     * The default converter returns paths unchanged. Replacing this static field changes how every
     * Folder name set after that is stored, and how every Folder title is shown.
     */
    public static PathConverter pathConverter = new PathConverter() {
        @Override
        public String toDisplay(final String physicalPath) {
            return physicalPath;
        }

        @Override
        public String toStorage(String abstractPath) {
            return abstractPath;
        }

    };
}
