/*
 * Carries one call to PageLinkLoadTask.loadPartialPageLinks, fixing its page index, link bucket,
 * page model and mode at construction so the call can run later. The owner, link bucket and page
 * model must be non-null when it runs, since the Kotlin checks throw otherwise. pageIndex and mode
 * are passed through unchanged.
 */
package app.reader.annotation2;

import app.page.LinkBucket;
import app.page.PageModel;
import kotlin.jvm.internal.Intrinsics;

public final class PageLinkTask implements Runnable {
    public final PageLinkLoadTask owner;
    public final int pageIndex;
    public final LinkBucket pageLinkInfo;
    public final PageModel pageModel;
    public final int mode;

    @Override
    public final void run() {
        int pageIndex = this.pageIndex;
        int mode = this.mode;
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.pageLinkInfo, "$pageLinkInfo");
        Intrinsics.checkNotNullParameter(this.pageModel, "$pageModel");
        this.owner.loadPartialPageLinks(pageIndex, this.pageLinkInfo, this.pageModel, mode);
    }

    public PageLinkTask(PageLinkLoadTask pageLinkLoadTask, int pageIndex, LinkBucket linkBucket, PageModel pageModel2, int mode) {
        this.owner = pageLinkLoadTask;
        this.pageIndex = pageIndex;
        this.pageLinkInfo = linkBucket;
        this.pageModel = pageModel2;
        this.mode = mode;
    }
}
