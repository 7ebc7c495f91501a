/*
 * Stores page models keyed by page number in a SparseArray and owns each model's cached image:
 * replacing a page or clearing the store recycles the old image first. Every method except
 * iterator and toString is synchronized on the store; iterator builds its list through the
 * synchronized getPageList.
 */
package app.reader.render;

import android.util.SparseArray;

import app.eula.AppUtils;
import app.page.PageModel;
import app.util.text.StringHelpers;

import timber.log.Timber;

import java.util.Iterator;
import java.util.List;

public class PageModelSparseList implements Iterable<PageModel> {
    public SparseArray<PageModel> pageModels = new SparseArray<>();

    public interface PageVisitor {
        void visit(PageModel pageModel);
    }

    /**
     * Visits pages in ascending page-number order (the SparseArray's key order) while holding the
     * lock, so the visitor must not wait on another thread that needs this store.
     */
    public synchronized void forEachPage(PageVisitor visitor) {
        for (int i = 0; i < this.pageModels.size(); i++) {
            visitor.visit(this.pageModels.valueAt(i));
        }
    }

    /**
     * Returns null when no model is stored for the page.
     */
    public synchronized PageModel getPage(int pageNumber) {
        return this.pageModels.get(pageNumber);
    }

    public synchronized List<PageModel> getPageList() {
        return AppUtils.Helpers.sparseArrayToList(this.pageModels);
    }

    public synchronized void putPage(int pageNumber, PageModel model) {
        // A mismatch only logs a warning with a stack trace; the model is still stored under the
        // given key.
        if (pageNumber != model.internalPageNumber) {
            Timber.w("Invalid page number!!!", new Object[]{new Exception()});
        }
        // This frees the image of the model being replaced. If model is the same object already
        // stored, its own image is recycled and set to null here.
        recyclePage(pageNumber);
        this.pageModels.put(pageNumber, model);
    }

    /**
     * Only the image is released, and the model stays in the array. A missing page, or one without
     * an image, is a no-op.
     */
    public synchronized void recyclePage(int pageNumber) {
        PageModel old = this.pageModels.get(pageNumber);
        if (!(old == null || old.image == null)) {
            old.image.recycle();
            old.image = null;
        }
    }

    /**
     * Recycles every cached image and empties the store.
     */
    public synchronized void clear() {
        // keyAt supplies the page numbers recyclePage needs to look each model up, and the array
        // is emptied only after all images are recycled.
        for (int i = 0; i < this.pageModels.size(); i++) {
            recyclePage(this.pageModels.keyAt(i));
        }
        this.pageModels.clear();
    }

    @Override // java.lang.Iterable
    public Iterator<PageModel> iterator() {
        return getPageList().iterator();
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = StringHelpers.newBuilder("PageModels{pageModels=");
        sb.append(this.pageModels);
        sb.append('}');
        return sb.toString();
    }
}
