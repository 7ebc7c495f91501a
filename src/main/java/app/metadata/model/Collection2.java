/*
 * A collection whose full name is a slash-separated path. setName splits it into the last segment
 * and the path before it. setParent and rebuildPath put the full name back together from the
 * parent's name and the short name.
 */
package app.metadata.model;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.ArrayList;
import java.util.List;

public class Collection2 extends Metadata2 {
    public String shortName;
    public String parentPath;
    public Collection2 parent;

    public final List<Collection2> children;

    public Collection2() {
        super(TypeMetadata.COLLECTION);
        children = new ArrayList<Collection2>();
    }

    /**
     * This method is final, so subclasses cannot skip the split that shortName and parentPath
     * depend on.
     */
    @Override
    public final void setName(final String name) {
        super.setName(name);
        //Extract the shortname and the ParentPath
        final int pathSeparatorIndex = name.lastIndexOf('/');
        // For example, "a/b/c" gives shortName "c" and parentPath "a/b", while "c" gives index -1,
        // so shortName is "c" and parentPath is null.
        shortName = name.substring(pathSeparatorIndex + 1);
        parentPath = (pathSeparatorIndex >= 0 ? name.substring(0, pathSeparatorIndex) : null);
    }

    /**
     * Writes name directly instead of calling setName, so shortName stays as it is and only the
     * prefix changes to the parent's current name.
     */
    public void rebuildPath() {
        if (parent == null) {
            parentPath = null;
            name = shortName;
        } else {
            parentPath = this.parent.name;
            name = parentPath + SEPARATOR + shortName;
        }
    }

    public Collection2(final String pName) {
        super(TypeMetadata.COLLECTION);
        setName(pName);

        children = new ArrayList<Collection2>();
    }

    /**
     * Needs shortName to be set already, and it uses the parent's name as it is at the time of the
     * call.
     */
    public void setParent(final Collection2 parent) {
        this.parent = parent;
        if (parent != null) {
            setName(parent.name + SEPARATOR + shortName);
        } else {
            setName(shortName);
        }
    }
}
