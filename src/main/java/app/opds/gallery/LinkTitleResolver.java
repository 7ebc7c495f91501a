/*
 * Chooses a link's display title: the link's own title, unless it is null or empty, in which case
 * the given fallback is used, so an empty link title with fallback "Books" gives "Books".
 */
package app.opds.gallery;

import android.content.Context;

import androidx.annotation.NonNull;

import app.io.zip.StringUtils;
import app.opds.feed.OpdsLink;

public class LinkTitleResolver {
    @NonNull
    public final Context context;

    public LinkTitleResolver(@NonNull Context context) {
        this.context = context;
    }

    public final String resolveTitle(@NonNull OpdsLink link, String title) {
        String newTitle = StringUtils.nullIfEmpty(link.title);
        return newTitle != null ? newTitle : title;
    }
}
