/*
 * Models one OPDS feed entry on top of FeedItem, adding book metadata, a view type and the cloud
 * document of a shared book. Its helpers read the inherited link set to find the first, image,
 * PDF, EPUB or downloadable links. They also join authors, link titles and categories into
 * comma-separated text. When no explicit view type is set, getViewType infers one from the links,
 * and isBookLike builds on that inference.
 */
package com.ixrovel.opds.model;

import app.opds.feed.Extras;
import app.opds.feed.FeedItem;
import app.opds.feed.OpdsAuthor;
import app.opds.feed.OpdsLink;
import app.opds.feed.OpdsMedia;
import app.io.Pair2;

import com.ixrovel.bookari.Mimetypes;


import java.util.List;

public class OpdsEntry extends FeedItem {

	public enum OpdsDocumentViewType {
		CATEGORY(1),
		BOOK(2),
		SHARED_BOOK(3),
		CONTACT(4),
		COMMENT(5);

		private Integer id;

		OpdsDocumentViewType(Integer id) {
			this.id = id;
		}

		public Integer getId() {
			return id;
		}

		/**
		 * Returns null for an unknown id, and also for a null id, because equals(null) is false.
		 */
		public static OpdsDocumentViewType findById(Integer id) {
			for (OpdsDocumentViewType type : values()) {
				if (type.getId().equals(id)) return type;
			}
			return null;
		}
	}

	public Integer publishedYear;
	public Integer pageCount;
	public Integer downloadCount;
	public Integer position;
	public boolean available;
	public String summary;
	public List<String> categories;
	public String language;
	public String coverUrl;
	public String title;
	public String subtitle;
	public OpdsDocumentViewType viewType;
	public boolean featured;
	public final Extras extras = new Extras();
	/**
	 * Each pair holds a title and a fallback, which linkTitles uses when the title is null.
	 */
	public List<Pair2<String, String>> links;
	/** Full description (Atom content), publisher, publication date and downloadable formats. */
	public String content;
	public String publisher;
	public String published;
	public List<OpdsMedia> formats;
	/** The member who shared the book or asks for contact, on the cloud feeds. */
	public Integer groupMemberId;
	public final SharedDocument document = new SharedDocument();

	/** The cloud copy a shared book points at, when it has one. */
	public static class SharedDocument {
		public String cloudDocument;
	}

	public SharedDocument getDocument() {
		return document;
	}

	/**
	 * Joins names with ", ", e.g. two authors give "A, B", and returns an empty string, not null,
	 * when there are none.
	 */
	public String authorNames() {
		String result = "";
		if (authors != null && authors.size() != 0) {
			boolean first = true;
			StringBuilder r = new StringBuilder();
			for (OpdsAuthor author : authors) {
				if (!first) r.append(", ");
				first = false;
				r.append(author.name);
			}
			result = r.toString();
		}
		return result;
	}

	/**
	 * Null when the link set has no links.
	 */
	public OpdsLink firstLink() {
		List<OpdsLink> links = getLinkSet().links;
		return links.size() > 0 ? links.get(0) : null;
	}

	public OpdsLink pdfLink() {
		return getLinkSet().findByType(Mimetypes.PDF.mimetype);
	}

	public OpdsLink epubLink() {
		return getLinkSet().findByType(Mimetypes.EPUB.mimetype);
	}

	public OpdsLink firstImageLink() {
		List<OpdsLink> links = getLinkSet().imageLinks;
		return links.size() > 0 ? links.get(0) : null;
	}

	/**
	 * Unlike authorNames, this returns null when the list is null or empty.
	 */
	public String linkTitles() {
		String result = null;
		if (links != null && links.size() != 0) {
			StringBuilder r = new StringBuilder();
			boolean first = true;
			for (Pair2<String, String> pair : links) {
				if (!first) r.append(", ");
				first = false;
				String title = pair.first;
				if (title == null) title = pair.second;
				r.append(title);
			}
			result = r.toString();
		}
		return result;
	}

	/**
	 * Null when there are no categories, otherwise the categories joined with ", ".
	 */
	public String categoriesText() {
		String result = null;
		if (categories != null && categories.size() != 0) {
			StringBuilder r = new StringBuilder();
			boolean first = true;
			for (String category : categories) {
				if (!first) r.append(", ");
				first = false;
				r.append(category);
			}
			result = r.toString();
		}
		return result;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * With no explicit type, an entry whose link set has an acquisition counts as a BOOK, and any
	 * other entry as a CATEGORY.
	 */
	public OpdsDocumentViewType getViewType() {
		if (viewType == null) {
			if (getLinkSet().hasAcquisition)
				return OpdsDocumentViewType.BOOK;
			else
				return OpdsDocumentViewType.CATEGORY;
		}

		return viewType;
	}

	public boolean hasEpub() {
		return epubLink() != null;
	}

	public boolean hasPdf() {
		return pdfLink() != null;
	}

	public boolean hasDownloadableLink() {
		for (OpdsLink link : getLinkSet()) {
			if (link.isDownloadable()) return true;
		}
		return false;
	}

	/**
	 * Goes through getViewType, so an untyped entry with an acquisition link also counts as
	 * book-like.
	 */
	public boolean isBookLike() {
		OpdsDocumentViewType documentType = getViewType();
		return documentType == OpdsDocumentViewType.BOOK ||
				documentType == OpdsDocumentViewType.CONTACT ||
				documentType == OpdsDocumentViewType.SHARED_BOOK;
	}

	/**
	 * A single shared instance, with every field left at its default.
	 */
	public static final OpdsEntry EMPTY = new OpdsEntry();
}
