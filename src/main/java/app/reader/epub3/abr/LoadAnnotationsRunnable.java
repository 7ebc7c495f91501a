/*
 * Runnable that reloads the current chapter's annotations into the highlight presenter. It clears
 * the annotations of every cached page model first, then records the chapter so that repeated runs
 * for the same chapter are skipped.
 */
package app.reader.epub3.abr;

import app.page.PageModel;
import app.io.zip.StringUtils;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.List;

public final class LoadAnnotationsRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final boolean force;

    public LoadAnnotationsRunnable(Epub3AbrPresenter presenter, boolean force) {
        this.presenter = presenter;
        this.force = force;
    }

    @Override
    public final void run() {
        String idref = this.presenter.getBookReader2().currentIdref;
        // A reload happens when forced or when the chapter changed: for example, lastLocation
        // "ch1" with idref "ch2" reloads, while a second run with "ch2" does nothing. A null idref
        // skips the reload unless force is set.
        if (this.force || (idref != null && !StringUtils.equalStrings(this.presenter.lastLocation, idref))) {
            List<Annotation> list = ((AnnotationPresenter) this.presenter.pageNavigator).getAnnotationsForChapter(idref);
            for (PageModel model : this.presenter.pageModelCache) {
                // Each model's annotation list is cleared while holding that model's own monitor.
                synchronized (model) {
                    model.annotations.clear();
                }
            }
            ((Epub3HighlightPresenter) this.presenter.highlightPresenter).onAnnotationsLoaded(list);
            // The chapter is recorded only after the highlights were handed over.
            this.presenter.lastLocation = idref;
        }
    }
}
