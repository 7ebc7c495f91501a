/*
 * Routes an annotation to the screen that edits it. Text and word annotations open the annotation
 * info activity. Sketch annotations start the drawing activity for a result, either with the
 * current page bitmap saved to the cache directory as its background or with the existing document
 * id. Before each launch the annotation is parked in BaseReaderView.pendingAnnotation and the
 * listener is kept in the listener field. The add-note popup runs SelectModeExitRunnable, which
 * adds a text or sketch bookmark through the controller and then shows the reader menu.
 */
package app.reader.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.android.notes.activities.DrawNoteActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import app.reader.chrome.ReaderChromeBase;
import app.reader.epub.AnnotationController;
import app.reader.epub.GroupAnnotationsPresenter;
import annotation.render.AnnotationRenderer;

public class AnnotationNoteOpener implements AnnotationController.AnnotationMarker {
    public final Context context;
    /**
     * Used by the select-mode runnables and by AnnotationEditListener. The constructor leaves it
     * null, so it must be assigned before those run.
     */
    public AnnotationController pageModel;
    public final AnnotationRenderer renderer;
    public final ReaderActivityHost readerView;
    /**
     * Supplies the page bitmap for sketches whose background type is NONE. It is also not set by
     * the constructor.
     */
    public BitmapSource bitmapSource;
    public AnnotationController.AnnotationListener listener;
    /**
     * Set only for sketch launches, together with listener, just before the drawing activity
     * starts.
     */
    public Annotation pendingAnnotation;
    public GroupAnnotationsPresenter notePopup;
    /**
     * Holds the popup that showAddNoteMenu returns and is replaced on each showNotePopup call.
     */
    public ui.popup.BalloonPopupMenu notePopupHandle;

    public interface BitmapSource {
        Bitmap getBitmap();
    }

    /**
     * Passed to showAddNoteMenu for the text and sketch choices. TEXT and SKETCH add a bookmark of
     * that type, other types add nothing, and the reader menu is shown in every case.
     */
    public class SelectModeExitRunnable implements Runnable {
        public final ContentType contentType;

        public SelectModeExitRunnable(ContentType contentType) {
            this.contentType = contentType;
        }

        @Override
        public void run() {
            Log.w("AnnotationActivityView", "TODO: exitSelectModeIfNeeded()");
            switch (this.contentType) {
                case TEXT:
                    AnnotationController textController = AnnotationNoteOpener.this.pageModel;
                    Objects.requireNonNull(textController);
                    textController.addBookmark(ContentType.TEXT);
                    break;
                case SKETCH:
                    AnnotationController sketchController = AnnotationNoteOpener.this.pageModel;
                    Objects.requireNonNull(sketchController);
                    sketchController.addBookmark(ContentType.SKETCH);
                    break;
                default:
                    break;
            }
            AnnotationNoteOpener.this.readerView.showReaderMenu();
        }
    }

    public AnnotationNoteOpener(Context context, AnnotationRenderer renderer, ReaderActivityHost readerView) {
        this.context = context;
        java.util.Objects.requireNonNull(renderer);
        this.renderer = renderer;
        java.util.Objects.requireNonNull(readerView);
        this.readerView = readerView;
    }

    public void openAnnotation(Annotation annotation, AnnotationController.AnnotationListener annotationListener) {
        // A null listener falls back to an AnnotationEditListener bound to this opener.
        AnnotationController.AnnotationListener readerAnnotationListener = annotationListener == null ? new AnnotationEditListener(this) : annotationListener;
        // Content types other than TEXT, WORD and SKETCH open nothing and leave every field
        // unchanged.
        if (annotation.getContentType() == ContentType.TEXT || annotation.getContentType() == ContentType.WORD) {
            BaseReaderView.pendingAnnotation = annotation;
            this.listener = readerAnnotationListener;
            AnnotationInfosActivity.openAnnotation(((ReaderChromeBase) this.readerView.getFindController()).activity, annotation, false, false);
        } else if (annotation.getContentType() == ContentType.SKETCH) {
            Intent i = null;
            // A sketch with background type NONE is drawn over the current page bitmap. Without a
            // bitmap only a warning is logged and nothing opens.
            if (annotation.getBackgroundType() == BackgroundType.NONE) {
                Bitmap bitmap = this.bitmapSource.getBitmap();
                if (bitmap == null) {
                    Log.w("AnnotationActivityView", "Missing bitmap, can't open annotation: " + annotation);
                } else {
                    BookariApplication.trackNoteCreated(ContentType.SKETCH);
                    i = new Intent(this.context, DrawNoteActivity.class);
                    Bundle bundle = new Bundle();
                    // The page bitmap is stored in the cache dir as the note background
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(new File(this.context.getCacheDir(), "NoteBackground.jpg"));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (FileNotFoundException e) {
                        Log.e("DrawNoteActivity", e.getMessage(), e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    bundle.putString("NoteBackground.jpg", "NoteBackground.jpg");
                    // Landscape bitmaps get 6 and all others get 7. For example, 800x600 gives 6,
                    // while 600x800 and 600x600 give 7.
                    bundle.putInt("ORIENTATION", bitmap.getWidth() > bitmap.getHeight() ? 6 : 7);
                    BaseReaderView.pendingAnnotation = annotation;
                    i.putExtras(bundle);
                }
            } else {
                ContentType contentType = annotation.getContentType();
                BookariApplication application = BookariApplication.instance;
                Objects.requireNonNull(application);
                application.trackEvent(MnoActivityType.Note.name(), "Open", contentType.name());
                BaseReaderView.pendingAnnotation = annotation;
                i = new Intent(this.context, DrawNoteActivity.class);
                i.putExtra("NOTE_ID", annotation.documentId);
                i.putExtra("IS_FROM_READER", true);
            }
            // i stays null only when the bitmap was missing. In that case listener and
            // pendingAnnotation keep their earlier values.
            if (i != null) {
                this.listener = readerAnnotationListener;
                this.pendingAnnotation = annotation;
                // The static result intent is cleared first, so a result left from an earlier
                // drawing session is not taken as this one's.
                DrawNoteActivity.resultIntent = null;
                this.readerView.startActivityForResult(i, 5489);
            }
        }
    }

    /**
     * Anchors the add-note menu to the given view and wires its two choices to the text and sketch
     * runnables.
     */
    public void showNotePopup(View anchor) {
        this.notePopupHandle = NotebookActivity.showAddNoteMenu(anchor, new SelectModeExitRunnable(ContentType.TEXT), new SelectModeExitRunnable(ContentType.SKETCH));
    }
}
