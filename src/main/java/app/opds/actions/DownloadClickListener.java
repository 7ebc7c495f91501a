/*
 * Handles a click on an OPDS acquisition link carried by the view's EntryTag. Links marked as buy
 * links or as needing DRM are opened in a custom tab. Every other link becomes a BookRequest
 * filled from the entry's title, authors, subtitle, summary and first image, and is passed to
 * OpdsClientApi.startDownload, which may ask for confirmation first.
 */
package app.opds.actions;

import android.view.View;

import app.documents.tasks.BookRequest;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.opds.feed.OpdsLink;
import app.opds.feed.OpdsAuthor;
import app.opds.gallery.OpdsClientApi;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.opds.model.OpdsEntry;

import java.util.ArrayList;
import java.util.List;

public class DownloadClickListener implements View.OnClickListener {
    public final MnoActivity activity;
    public final OpdsClientApi clientApi;

    public DownloadClickListener(MnoActivity activity, OpdsClientApi clientApi) {
        this.clientApi = clientApi;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EntryTag tag = (EntryTag) v.getTag();
        OpdsEntry entry = tag.entry;
        OpdsLink link = tag.link;
        String message = "Download " + entry + " => " + link;
        // Either flag alone is enough to send the link to the custom tab instead of downloading
        // it.
        if (link.isBuyLink() || link.isDrmRequired()) {
            AppUtils.Helpers.openCustomTab(link.href, activity);
        } else {
            // The first image of the entry serves as the cover; when there is none, coverUrl stays
            // null.
            final OpdsLink coverLink = entry.getImages().getFirst();
            String coverUrl = coverLink != null ? coverLink.href : null;

            ArrayList<String> authors = new ArrayList<>();
            for (OpdsAuthor author : entry.authors) {
                authors.add(author.name);
            }

            final String bookUrl = link.href;
            final String type = link.getType();

            // The extension stays null when the link type matches none of EPUB, PDF or ACSM; it is
            // still passed on to createBookRequest.
            String extension = null;
            if (StringUtils.isMimeType(Mimetypes.EPUB.mimetype, type)) {
                extension = Mimetypes.EPUB.extension;
            } else if (StringUtils.isMimeType(Mimetypes.PDF.mimetype, type)) {
                extension = Mimetypes.PDF.extension;
            } else if (StringUtils.isMimeType(Mimetypes.ACSM.mimetype, type)) {
                extension = Mimetypes.ACSM.extension;
            }
            final BookRequest bookRequest = OpdsClientApi.createBookRequest(bookUrl, extension, link.getType());
            bookRequest.title = entry.title;
            bookRequest.authors = authors;
            bookRequest.publisher = entry.subtitle;
            // The summary is preferred as the description, and the content is used only when the
            // summary is null.
            bookRequest.description = entry.summary != null ? entry.summary : entry.content;
            bookRequest.coverUrl = coverUrl;
            clientApi.startDownload(bookRequest, activity, activity.application);
        }
    }
}
