package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.annotation.presenter.AnnotationInfosView;
import app.cloud.server.LocalCloudServer;
import app.database.SqliteTemplate;
import app.document.service.CommentService;
import app.library.LibraryDataManager;
import app.library.document.Comment;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A signed-in user comments a note he wrote: the comment is stored in the note's discussion. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCommentTest {

    @Test
    public void aWrittenCommentIsStoredInTheNotesDiscussion() throws Exception {
        LocalCloudServer cloud = new LocalCloudServer(0).start();
        AppDriver driver = CloudSyncTest.signedIn(cloud);
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        notebook.getToolbar().getActionViewById(R.id.add_note_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.clickText(shadowOf(driver.app).getLatestPopupWindow().getContentView(), notebook.getString(R.string.write));
        driver.settle();
        AnnotationInfosActivity editor = (AnnotationInfosActivity) driver.current;
        AnnotationInfosView holder = editor.annotationPresenter;
        holder.noteContents.setText("Ni hao means hello.");
        holder.saveButton.performClick();
        driver.settle();

        // The add button opens the comment form; its submit button stores the written comment.
        holder.addCommentButton.performClick();
        assertEquals(View.VISIBLE, holder.commentForm.getVisibility());
        holder.commentText.setText("Also a greeting at night.");
        holder.submitComment.performClick();
        driver.settle();

        Integer noteId = ((Annotation) holder.document).documentId;
        CommentService<Annotation> service = ((LibraryDataManager) editor.getAppModel()).annotationCommentService;
        SqliteTemplate db = (SqliteTemplate) service.commentDao.database;
        // One comment of the note, in a discussion opened on the note, with the written text.
        assertEquals(Integer.valueOf(1), db.queryForInteger("SELECT count(c.id) FROM comment c JOIN discussion d ON d.id = c.discussionId"
                + " WHERE d.documentId = c.documentId AND c.documentId = ?1", noteId));
        List<Comment> comments = service.findTopLevelComments((Annotation) holder.document);
        assertEquals("Also a greeting at night.", comments.get(0).text);
        assertEquals(View.GONE, holder.commentForm.getVisibility());
    }

    /** A book and a note may share an id: the note lists its own comment, not the book's. */
    @Test
    public void aNoteListsOnlyItsOwnComments() throws Exception {
        new AppDriver().firstStart();
        CommentService<Annotation> service = BookariApplication.instance.libraryManager.annotationCommentService;
        SqliteTemplate db = (SqliteTemplate) service.commentDao.database;
        // documentType is the commented document's sync type: 4 a note, 1 a book
        String insert = "INSERT INTO comment (type, documentId, documentType, discussionId, htmlContent) VALUES (0, 7, ?1, 1, ?2)";
        db.executeUpdate("comment", insert, 4, "On the note");
        db.executeUpdate("comment", insert, 1, "On the book");
        Annotation note = NoteCodec.create();
        note.documentId = 7;

        List<Comment> comments = service.findTopLevelComments(note);
        assertEquals(1, comments.size());
        assertEquals("On the note", comments.get(0).text);
    }
}
