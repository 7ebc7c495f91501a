/*
 * Represents one node of a navigation-table tree built from Readium navigation points. Each entry
 * keeps its source document href, its normalised title and its raw location, and adds itself to
 * its parent's children when it is built. Locations are turned into Readium page-open requests
 * when needed. Equality and hash use only the href, title and location, not the parent, the
 * children or the expanded state. Every entry reports that it has no page number.
 */
package app.reader.model2;

import app.core.tree.TreeNode;
import app.io.zip.StringUtils;
import app.reader.model3.TocEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadiumTocEntry implements TocEntry {
	public final List<TocEntry> children;
	public final String location;
	public final String sourceHref;
	public final ReadiumTocEntry parent;
	public final String title;
	public boolean expanded;

	public ReadiumTocEntry(final String baseHref, final String title, final String location, final ReadiumTocEntry parent) {
		this.sourceHref = baseHref;
		this.title = StringUtils.normalize(title);
		this.location = location;
		this.parent = parent;
		this.children = new ArrayList<TocEntry>();
		// The constructor changes the parent, so building the same entry twice leaves two copies
		// among the children.
		if (parent != null) parent.children.add(this);
	}

	@Override
	public boolean hasPageNumber() {
		return false;
	}

	@Override
	public double getPageNumber() {
		return 0;
	}

	@Override
	public int compareToPageNumber(final int otherPageNumber) {
		return 0;
	}

	@Override
	public boolean hasLocation() {
		return StringUtils.isNotEmpty(location);
	}

	public String getHref() {
		// Drops everything from the first '#' of the locator's content reference, so
		// "ch1.xhtml#sec2" gives "ch1.xhtml".
		final String href = toLocator().contentRefUrl;
		final int index = href.indexOf("#");
		return index >= 0 ? href.substring(0, index) : href;
	}

	public org.readium.sdk.android.launcher.model.OpenPageRequest toLocator() {
		// Only the content location and the source href are filled in; every other part of the
		// request is null.
		return new org.readium.sdk.android.launcher.model.OpenPageRequest(null, null, null, this.location, this.sourceHref, null);
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		// Requires the exact class, so subclasses never compare equal.
		if (other == null || ReadiumTocEntry.class != other.getClass()) return false;

		final ReadiumTocEntry that = (ReadiumTocEntry) other;
		final org.apache.commons.lang3.builder.EqualsBuilder builder = new org.apache.commons.lang3.builder.EqualsBuilder();
		builder.append(sourceHref, that.sourceHref);
		builder.append(title, that.title);
		builder.append(location, that.location);
		return builder.isEquals();
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public List<TocEntry> getChildren() {
		return children;
	}

	@Override
	public int getDepth() {
		// Counts ancestors: a root gives 0 and its direct children give 1.
		TreeNode current = this.parent;
		int depth = 0;
		while (current != null) {
			current = (TocEntry) current.getParent();
			depth++;
		}
		return depth;
	}

	@Override
	public String getLocation() {
		// Serialises the locator as JSON. If that fails, the raw location string is returned
		// instead.
		try {
			return toLocator().toJSON().toString();
		} catch (JSONException e) {
			return this.location;
		}
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal entries get equal hash
		// codes.
		final org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder(17, 37);
		builder.append(sourceHref);
		builder.append(title);
		builder.append(location);
		return builder.toHashCode();
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public boolean isRoot() {
		return parent == null;
	}

	@Override
	public void setExpanded(final boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ReadiumTocItem{ ");
		sb.append("sourceHref='").append(sourceHref).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", location='").append(location).append('\'');
		sb.append(", isExpanded=").append(expanded);
		sb.append(", nbChildren=").append(children.size());
		sb.append('}');
		return sb.toString();
	}
}
