/*
 * Holds one rendered page: its bitmap, numbering, scale, display elements, errors and annotations.
 * Each instance takes a distinct id from a shared counter guarded by a static lock. Annotations
 * are kept free of duplicates and handed out as copies, both under the instance's own monitor.
 */
package app.page;

import android.graphics.Bitmap;

import app.reader.model3.PageTile;
import app.reader.model3.TocEntry;
import app.reader.navigation.BookNavigator;
import app.reader.render.HighlightBoxProvider;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.DisplayElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageModel {
    public static int idCounter = 0;
    public static final Object lock = new Object();

    public final int id;
    public double pageNumber;
    public Bitmap image;
    public PageTile pageMetadata;
    public TocEntry pageText;
    public List<DisplayElement> displayElements;
    public final List<Annotation> annotations = new ArrayList<Annotation>();
    public List<RmsdkErrorType> errors;
    public HighlightBoxProvider pageLayout;

    public int internalPageNumber;
    public int scale;
    public List<String> notes;
    public String label;

    public PageModel(Bitmap image, int internalPageNumber) {
        this.image = image;
        this.internalPageNumber = internalPageNumber;
        // The static lock makes concurrent constructors read and increment the counter as one
        // step, so no two pages built this way share an id.
        synchronized (lock){
            this.id = idCounter ++;
        }
    }

    public synchronized void addAnnotation(Annotation annotation) {
        // Duplicates are found with the annotation's equals, so an equal annotation added twice is
        // stored once.
        if (!annotations.contains(annotation))
            annotations.add(annotation);
    }

    public synchronized List<Annotation> getAnnotations() {
        if (annotations == null || annotations.isEmpty())
            return Collections.emptyList();
        // A copy is returned so callers can iterate while other threads add annotations.
        return new ArrayList(annotations);
    }

    public List<DisplayElement> getDisplayElements() {
        // Null becomes an immutable empty list, stored so later calls return that same list.
        if (displayElements == null)
            displayElements = Collections.emptyList();
        return displayElements;
    }

    public int computeScale() {
        return BookNavigator.clamp(pageNumber, scale);
    }

    public boolean hasFlaggedAnnotation() {
        for (Annotation annotation : getAnnotations()) {
            if (annotation.isContentEmpty()) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("PageModel [id=").append(id).append(", pageNumber=").append(pageNumber).append(", internalPageNumber=").append(internalPageNumber).append("]").toString();
    }
}
