/*
 * Produces the page model for one page index on the render queue. It first checks that rendering
 * is enabled and, if not, drops the page's pending-render entry. A cached model that is ready is
 * pushed as it is. Otherwise the page is rendered only if it is still in range. To render, the
 * task moves the renderer to that inner page, renders it, then moves back to the page that was
 * current before.
 */
package app.reader.annotation2

import app.reader.opentask.PrioritizedTask

class PageRendererTask(
    val asyncPresenter: PageRenderer,
    val pageIndex: Int
) : Runnable {

    @JvmField var pendingTask: PrioritizedTask? = null

    override fun run() {
        val pageModel = asyncPresenter.pageModelCache.getPage(pageIndex)
        // Removal is keyed by the model's internalPageNumber, so when no model is cached no entry
        // is removed.
        if (!asyncPresenter.renderingEnabled) {
            if (pageModel != null) {
                asyncPresenter.pageRenderTasks.remove(pageModel.internalPageNumber)
            }
            return
        }
        if (asyncPresenter.isPageReady(pageModel)) {
            timber.log.Timber.d(
                "MRA-810 >>> PageRendererTask.execute() for index: " + pageIndex + ", Already " + "a valid page model, simply pushing it..., " + Thread.currentThread().name
            )
            asyncPresenter.pushPageModel(pageModel)
        } else {
            timber.log.Timber.d(
                "MRA-810 >>> PageRendererTask.execute() for index: " + pageIndex + ", No valid " + "page model, doing a rendering..., " + Thread.currentThread().name
            )
            val timeA = System.currentTimeMillis()
            // The current inner page is saved before rendering so that the renderer can be put
            // back on it afterwards.
            val viewPageSelector = asyncPresenter.innerPageIndex
            // Before proceeding, check if the current index is still relevant.
            if (!asyncPresenter.pageController.isPageInRange(pageIndex)) {
                timber.log.Timber.i(
                    "MRA-810 >>> Rendu pour index " + pageIndex
                            + " ANNULE, car devenu inutile puisque viewPageIndex: "
                            + asyncPresenter.pageController.getPageIndex()
                )
                if (pageModel != null) {
                    asyncPresenter.pageRenderTasks.remove(pageModel.internalPageNumber)
                }
                return
            }

            // Render the current page state:
            asyncPresenter.moveToInnerPage(pageIndex)
            asyncPresenter.renderInnerPage(true)

            // Restore rendering context state:
            asyncPresenter.moveToInnerPage(viewPageSelector)
            val timeB = System.currentTimeMillis()
            timber.log.Timber.d("MRA-734 >>> Time:" + (timeB - timeA) + "ms" + " <<< returning from PageRendererTask " + pageIndex + ", " + Thread.currentThread().name)
        }
    }
}
