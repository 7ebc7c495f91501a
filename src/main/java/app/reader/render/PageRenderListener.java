/*
 * Callback for a page model that has finished loading and for a general refresh request.
 */
package app.reader.render;

import app.page.PageModel;

public interface PageRenderListener {
    void onPageLoaded(PageModel pageModel);

    void onRefresh();
}
