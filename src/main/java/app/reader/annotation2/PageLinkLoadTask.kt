/*
 * Loads the links of one page into a shared per-page cache, a few at a time. run checks that the
 * page is still in range, ready and not yet cached. It then moves the renderer to that page,
 * creates a bucket sized by the page's link count, stores it with byte accounting and eviction,
 * and loads the first chunk. Each call to loadPartialPageLinks adds up to five links and posts a
 * follow-up task for the next chunk. The chain stops once all links are held, the page model is no
 * longer ready, or the cached bucket is no longer this one.
 */
package app.reader.annotation2

import app.page.LinkBucket
import app.page.PageModel
import app.reader.render.PageModelMap
import app.reader.render.PageModelSparseList
import java.util.ArrayList
import java.util.Collections
import kotlin.math.min

class PageLinkLoadTask(
    val asyncPresenter: PageRenderer,
    val pageModels: PageModelSparseList,
    val pageLinkInfoCache: PageModelMap,
    val presenter: PageRenderer,
    val pageIndex: Int
) : Runnable {

    override fun run() {
        // Before proceeding, check if the current index is still relevant.
        if (!asyncPresenter.pageController.isPageInRange(pageIndex)) {
            timber.log.Timber.i(
                "MRA-810 >>> Calcul des liens pour index " + pageIndex
                        + " ANNULE, car devenu inutile puisque viewPageIndex: "
                        + asyncPresenter.pageController.getPageIndex()
            )
            return
        }
        val pageModel = pageModels.getPage(pageIndex)
        val linkBucket = pageLinkInfoCache.getPage(pageIndex)
        // The null-bucket check keeps a page from being added and counted twice.
        if (presenter.isPageReady(pageModel) && linkBucket == null) {
            // getLinkCount takes no page argument, so the renderer is moved to the page first; it
            // is not moved back afterwards.
            presenter.moveToInnerPage(pageModel.internalPageNumber)
            val linkCount = presenter.bookReader2.getLinkCount()
            timber.log.Timber.d("pageIndex: " + pageIndex + ", linkCount: " + linkCount)
            val bucket = LinkBucket(pageIndex, linkCount)
            // Store the bucket, evicting buckets in sort order while the cache is over its limit.
            val cache = pageLinkInfoCache
            // pageCount holds the sum of the cached buckets' byteSize values, not a number of
            // pages.
            cache.pageCount += bucket.byteSize
            cache.pages.put(pageIndex, bucket)
            // Buckets are removed in their sort order until the total is within the limit. The
            // bucket just added can be evicted too, and then the identity check in
            // loadPartialPageLinks stops the loading.
            if (cache.pageCount > 102400) {
                val list = ArrayList(cache.pages.values)
                Collections.sort(list)
                var i = 0
                while (cache.pageCount > 102400 && i < list.size) {
                    val evicted = list[i]
                    cache.pages.remove(evicted.key)
                    cache.pageCount -= evicted.byteSize
                    i++
                }
            }
            loadPartialPageLinks(pageIndex, bucket, pageModel, 0)
        }
    }

    fun loadPartialPageLinks(
        bucketIndex: Int,
        linkInfo: LinkBucket,
        pageModel: PageModel,
        startSourceIndex: Int
    ) {
        val linkBucket = pageLinkInfoCache.getPage(bucketIndex)
        // The identity check ends the chain when the bucket was evicted or replaced after this
        // chunk was posted.
        if (presenter.isPageReady(pageModel) && linkInfo === linkBucket) {
            if (linkInfo.links.size != linkInfo.linkCount) {
                presenter.moveToInnerPage(pageModel.internalPageNumber)
                val pageMetadata = pageModel.pageMetadata
                val parseCount = 5
                // The chunk bounds are inclusive. With 12 links and a start of 10, the end is
                // min(11, 14) = 11, so links 10 and 11 are read; with a start of 0 they are 0 to
                // 4.
                val sinkLinkIndex = min(linkInfo.linkCount - 1, startSourceIndex + parseCount - 1)
                val reader = presenter.bookReader2
                val linksAt = reader.getLinksAt(
                    pageMetadata, startSourceIndex,
                    sinkLinkIndex,
                    presenter.themePresenter.renderMode
                )
                // The byte total grows by exactly what this chunk adds, so eviction sees the
                // bucket's real size.
                val sizeBefore = linkInfo.byteSize
                linkInfo.addLinks(linksAt)
                // The cache's total follows the bytes the added links bring to the bucket.
                pageLinkInfoCache.pageCount += linkInfo.byteSize - sizeBefore

                // When the links are not yet completed, re-enqueue this task, with an updated
                // start
                // source index (nextStartSourceIndex).
                if (linkInfo.links.size != linkInfo.linkCount) {
                    // The next chunk starts at the number of links already held, for example 5
                    // after the first chunk.
                    val nextStartSourceIndex = linkInfo.getLinks().size
                    presenter.postDeferredTask(
                        "LoadPartialPageLinkTask",
                        PageLinkTask(
                            this, bucketIndex, linkInfo,
                            pageModel,
                            nextStartSourceIndex
                        )
                    )
                }
            }
        }
    }
}
