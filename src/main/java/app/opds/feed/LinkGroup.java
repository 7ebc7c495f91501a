/*
 * Sorts the links of one entry into role lists in a single pass at construction. Each link goes to
 * the first bucket it matches, tested in this order: image, acquisition or sample, accept,
 * decline, buy-share, non-Atom alternate, then navigation. A link that matches none stays only in
 * all. allLinks, bookLinks and the share fields are aliases of other fields, and links holds the
 * acquisition links if there are any, otherwise the navigation links.
 */
package app.opds.feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The links of an entry, sorted by role: navigation, acquisition (free, buy), images, and the
 * accept / decline / buy actions of a shared book or contact invitation.
 */
public class LinkGroup implements Iterable<OpdsLink> {
    public final List<OpdsLink> all;
    public final List<OpdsLink> allLinks;
    /** Acquisition links when there are some, otherwise the navigation links. */
    public final List<OpdsLink> links = new ArrayList<>();
    public final List<OpdsLink> navigationLinks = new ArrayList<>();
    public final List<OpdsLink> alternateLinks = new ArrayList<>();
    public final List<OpdsLink> imageLinks = new ArrayList<>();
    public final List<OpdsLink> acquisitionLinks = new ArrayList<>();
    public final List<OpdsLink> bookLinks;
    public final List<OpdsLink> downloadLinks = new ArrayList<>();
    public final List<OpdsLink> buyLinks = new ArrayList<>();
    public final boolean hasAcquisition;
    public OpdsLink acceptLink, declineLink, buyLink;
    public OpdsLink acceptShareLink, declineShareLink, buyShareLink;

    public LinkGroup() {
        this(Collections.<OpdsLink>emptyList());
    }

    public LinkGroup(List<OpdsLink> source) {
        // A copy, so later changes to source do not alter this group.
        this.all = new ArrayList<>(source);
        this.allLinks = all;
        for (OpdsLink link : all) {
            // A null rel is treated as empty, which counts as navigation if no earlier test
            // matches.
            String rel = link.rel == null ? "" : link.rel;
            if (link.isImage()) {
                // the full cover before the thumbnail
                if (OpdsLink.REL_THUMBNAIL.equals(rel) || rel.endsWith("thumbnail")) {
                    imageLinks.add(link);
                } else {
                    // Non-thumbnail images are put at the front, so the last such image ends up
                    // first: thumb A, cover B, cover C give [C, B, A], and getFirst returns C.
                    imageLinks.add(0, link);
                }
            } else if (link.isAcquisition() || link.isSampleLink()) {
                acquisitionLinks.add(link);
                if (link.isBuyLink()) buyLinks.add(link);
                if (link.isDownloadable()) downloadLinks.add(link);
            } else if (rel.endsWith("accept")) {
                // A later accept link overwrites an earlier one, and the same holds for decline
                // and buy; only the last of each is kept.
                acceptLink = link;
            } else if (rel.endsWith("decline")) {
                declineLink = link;
            } else if (rel.endsWith("buy-share") || rel.endsWith("share/buy")) {
                buyLink = link;
            } else if ("alternate".equals(rel) && !link.getMimeType().contains("atom")) {
                alternateLinks.add(link);
            } else if (link.getMimeType().contains("atom") || "subsection".equals(rel) || rel.isEmpty()) {
                navigationLinks.add(link);
            }
        }
        acceptShareLink = acceptLink;
        declineShareLink = declineLink;
        buyShareLink = buyLink;
        bookLinks = acquisitionLinks;
        hasAcquisition = !acquisitionLinks.isEmpty();
        // An entry with any acquisition link shows those; otherwise it shows its navigation links.
        links.addAll(hasAcquisition ? acquisitionLinks : navigationLinks);
    }

    /** The first acquisition link giving that MIME type, or null. */
    public OpdsLink findByType(String mimetype) {
        // Only acquisition links are searched, in feed order.
        for (OpdsLink link : acquisitionLinks) {
            if (link.supportsMimetype(mimetype)) return link;
        }
        return null;
    }

    public OpdsLink getFirst() {
        return imageLinks.isEmpty() ? null : imageLinks.get(0);
    }

    public OpdsLink imageLink() {
        return getFirst();
    }

    public OpdsLink getCoverLink() {
        return getFirst();
    }

    @Override
    public Iterator<OpdsLink> iterator() {
        return all.iterator();
    }
}
