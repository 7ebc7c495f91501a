package app.opds.model;

import app.synchro.entity.Revision;

import com.ixrovel.opds.model.OpdsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A saved OPDS catalog (row of the opds table): a store, a user catalog, a gallery, or an entry
 * of the viewer's history. It is also the context handed to the feed parsers: its excluded keys
 * name the entries and facets a feed of this catalog must not show.
 */
public class DocumentReader {
    public Integer id;
    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;
    public OpdsType type = OpdsType.CATALOG;
    public Date created;
    public Date lastAccess;
    public Integer uuid = 0;
    public Revision revision = new Revision();
    /** Comma-separated keys (titles or ids) left out of this catalog's feeds. */
    public String excludeKeys;
    public Integer priority = 0;
    public Integer storeId;
    public boolean hidden;
    public boolean editable = true;

    public DocumentReader() {
    }

    public DocumentReader(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public DocumentReader(String title, String url, List<String> excludedKeys) {
        this(title, url);
        setExcludedKeys(excludedKeys);
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    /** The title, or the address when the catalog has no title. */
    public String getDisplayTitle() {
        return title != null && title.length() > 0 ? title : url;
    }

    /** The user may delete the catalogs he added himself; stores and galleries stay. */
    public boolean isRemovable() {
        return editable && type == OpdsType.CATALOG;
    }

    public boolean getEditable() {
        return editable;
    }

    public Date getCreated() {
        return created;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    public void setExcludeKeys(String excludeKeys) {
        this.excludeKeys = excludeKeys;
    }

    public void setExcludedKeys(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            this.excludeKeys = null;
            return;
        }
        StringBuilder b = new StringBuilder();
        for (String key : keys) {
            if (b.length() > 0) b.append(',');
            b.append(key);
        }
        this.excludeKeys = b.toString();
    }

    public List<String> getExcludedKeys() {
        List<String> keys = new ArrayList<>();
        if (excludeKeys != null) {
            for (String key : Arrays.asList(excludeKeys.split(","))) {
                if (key.trim().length() > 0) keys.add(key.trim());
            }
        }
        return keys;
    }

    /** True when an entry or facet with that title or id is excluded from this catalog. */
    public boolean isExcluded(String key) {
        return key != null && getExcludedKeys().contains(key.trim());
    }

    /** The parsing context of this catalog (the catalog itself). */
    public DocumentReader getListener() {
        return this;
    }

    public DocumentReader getProgressListener() {
        return this;
    }

    @Override
    public String toString() {
        return "DocumentReader{id=" + id + ", title='" + title + "', url='" + url + "', type=" + type + "}";
    }
}
