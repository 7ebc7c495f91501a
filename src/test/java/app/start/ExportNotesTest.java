package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.annotation.AnnotationServiceImpl;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.ExportWebViewActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;

/** Two notes selected in the notebook and exported: the export screen shows the note synthesis with both. */
@RunWith(RobolectricTestRunner.class)
public class ExportNotesTest {

    @Test
    public void selectedNotesAreExportedAsHtml() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        AnnotationServiceImpl notes = BookariApplication.instance.libraryManager.annotationService;
        for (String[] note : new String[][]{{"Tones", "Four tones & a neutral one."}, {"Greetings", "Ni hao <hello>"}}) {
            Annotation annotation = NoteCodec.newAnnotation(ContentType.TEXT);
            annotation.title = note[0];
            annotation.contentText = note[1];
            notes.saveDocument(annotation);
        }
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        assertEquals(2, notebook.listAdapter.getItemCount());

        // A long press selects the first note, a tap adds the second; the toolbar's export runs.
        ViewHolder first = (ViewHolder) notebook.recyclerView.findViewHolderForAdapterPosition(0);
        first.onLongClick(first.itemView);
        ViewHolder second = (ViewHolder) notebook.recyclerView.findViewHolderForAdapterPosition(1);
        second.onClick(second.itemView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, notebook.getSelectedItems().size());
        notebook.getToolbar().getActionViewById(R.id.export).performClick();
        driver.settle();

        assertEquals(ExportWebViewActivity.class, driver.current.getClass());
        String url = driver.current.getIntent().getStringExtra("URL");
        String html = FileUtils.readFileToString(new File(URI.create(url)), "UTF-8");
        assertTrue(html, html.contains(notebook.getString(R.string.note_synthesis)));
        assertTrue(html, html.contains("Four tones &amp; a neutral one."));
        assertTrue(html, html.contains("Ni hao &lt;hello&gt;"));
    }
}
