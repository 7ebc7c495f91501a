/*
 * Copies each link of the source bucket `startSignal` into the bucket `pageTile`, mapping every
 * box through the reader's `adjustRect` for the tile `newPageLinkInfo`. It then counts down
 * `latch` so that a thread waiting on it can read the copied links.
 */
package app.reader.annotation2;

import app.page.LinkBucket;
import app.reader.model3.PageTile;

import com.hw.cookie.ebookreader.model.LinkInfo;
import com.hw.jpaper.util.PRectangle;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class LinkInfoLoader implements Runnable {
	public final PageRenderer renderer;
	public final LinkBucket startSignal;
	public final PageTile newPageLinkInfo;
	public final LinkBucket pageTile;
	public final CountDownLatch latch;

	public LinkInfoLoader(final PageRenderer renderer, final LinkBucket startSignal, final PageTile newPageLinkInfo, final LinkBucket pageTile, final CountDownLatch latch) {
		this.renderer = renderer;
		this.startSignal = startSignal;
		this.newPageLinkInfo = newPageLinkInfo;
		this.pageTile = pageTile;
		this.latch = latch;
	}

	@Override
	public void run() {
		ArrayList<LinkInfo> list = new ArrayList<>(startSignal.linkCount);
		for (LinkInfo linkInfo : startSignal.getLinks()) {
			ArrayList<PRectangle> boxes = new ArrayList<>(linkInfo.boxes.size());
			for (PRectangle box : linkInfo.boxes) {
                boxes.add(renderer.getBookReader2().adjustRect(box, newPageLinkInfo));
            }
			// Each copy keeps the original target and gets a new box list, so the source bucket's
			// boxes are left as they were.
			list.add(new LinkInfo(linkInfo.target, boxes));
		}
		this.pageTile.addLinks(list);
		// The countdown comes after `addLinks`, so a waiter released by it finds the links already
		// in the bucket.
		latch.countDown();
	}
}
