/*
 * Holds a growing list of link records under an integer key, with a running byte-size estimate and
 * a last-access time. Comparing buckets orders them by that time, least recently used first.
 */
package app.page;

import app.log.Logger;

import com.hw.cookie.ebookreader.model.LinkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LinkBucket implements Comparable {
	public final int key;

	public final int linkCount;
	public int byteSize;
	public final List<LinkInfo> links;

	/**
	 * When this bucket was last accessed; updated by getLinks.
	 */
	public Date lastAccess;

	public LinkBucket(final int key, final int linkCount) {
		this.key = key;
		this.linkCount = linkCount;

		links = new ArrayList<LinkInfo>();

		lastAccess = new Date();

		// The list was just created empty, so this loop adds nothing and byteSize starts at 0.
		int size = 0;
		for (LinkInfo link : links) {
			size += link.boxes.size() * 4 * 4 + link.target.getBytes().length;
		}
		byteSize = size;
	}

	public void addLinks(Collection<LinkInfo> linkList) {
		Logger.debug("add links: " + linkList.size());
		links.addAll(linkList);
		for (LinkInfo link : linkList) {
			// Each box adds 16 bytes and the target adds its encoded length, so two boxes with a
			// 10-byte target add 42.
			byteSize += link.boxes.size() * 4 * 4 + link.target.getBytes().length;
		}
	}

	public List<LinkInfo> getLinks() {
		lastAccess = new Date();
		return links;
	}

	@Override
	public int compareTo(Object that) {
		LinkBucket thatBucket = (LinkBucket) that;
		return lastAccess.compareTo(thatBucket.lastAccess);
	}
}
