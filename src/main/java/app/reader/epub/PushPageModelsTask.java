package app.reader.epub;

import app.page.PageModel;

import java.util.Collection;

/**
 * Hands every page model of the collection to the view, in order, on the UI thread.
 */
public final class PushPageModelsTask implements Runnable {
    public final AbstractBookReader presenter;
    public final Collection<PageModel> pageModels;

    public PushPageModelsTask(AbstractBookReader presenter, Collection<PageModel> pageModels) {
        this.presenter = presenter;
        this.pageModels = pageModels;
    }

    public final void run() {
        for (PageModel pageModel : pageModels) {
            presenter.pushPageInView(pageModel);
        }
    }
}
