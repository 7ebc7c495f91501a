package app.reader.epub;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * Saves an annotation whose title was edited (adding it to the book's annotations when it is new)
 * and refreshes the page that shows it.
 */
public final class AddBookmarkTask implements Runnable {
    public final AnnotationController controller;
    public final Annotation annotation;

    public AddBookmarkTask(AnnotationController controller, Annotation annotation) {
        this.controller = controller;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        controller.saveAnnotation(annotation);
    }
}
