/*
 * Tags the course book through its row's menu, checks the tag in the database and on screen, then
 * renames it from the filter panel's tag list and checks both again. menu finds a row by its text,
 * opens that row's popup and clicks an entry by title; tagOf reads the book's tag through the
 * metadata link tables. Each click is followed by a looper idle or a settle, so the dialogs and
 * popups it opens exist before they are read.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.documents.tasks.AndroidLibDataManager;
import app.eula.BookFileManager;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tagging a book from its row's menu: the tag is stored with the book and shown in its row; renamed from the filter panel, it changes in both. */
@RunWith(RobolectricTestRunner.class)
public class TagBookTest {

    @Test
    public void aTagAddedFromTheBookMenuIsStoredAndShown() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;

        menu(driver, library, title, library.getString(R.string.tag_action_label));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(library.getString(R.string.tags_management_title)));
        ((EditText) driver.dialog().findViewById(R.id.new_tag)).setText("grammar");
        // Adds the typed tag to the dialog; the idle lets that take effect before the positive
        // button saves it.
        driver.dialog().findViewById(R.id.add_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        driver.press(DialogInterface.BUTTON_POSITIVE);

        // tagOf returns a single name, so the book must have exactly this one tag linked.
        assertEquals("grammar", tagOf(driver, title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("grammar"));

        // The filter panel's tags: a long press on the tag opens its edit dialog, Save renames it.
        ((Spinner) library.findViewById(R.id.collections_title)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out by hand at 480 by 800 so that its rows are created as
        // child views before the search.
        ListView tags = library.findViewById(R.id.collections);
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 480, 800);
        View row = DeleteBookTest.find(tags, "grammar");
        // Climbs from the matched text view to the list's direct child, the row view that
        // getPositionForView expects.
        while (row.getParent() != tags) {
            row = (View) row.getParent();
        }
        // The long-click listener is called directly with the row's position and an id of 0.
        tags.getOnItemLongClickListener().onItemLongClick(tags, row, tags.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) driver.dialog().findViewById(R.id.name)).setText("phonetics");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        // After the rename, the book's one linked tag is expected to carry the new name.
        assertEquals("phonetics", tagOf(driver, title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("phonetics"));
    }

    /** Opens the menu of the list row showing that text by its button and picks the entry of that name. */
    static void menu(AppDriver driver, Activity screen, String title, String entry) throws InterruptedException {
        View row = DeleteBookTest.find(screen.getWindow().getDecorView(), title);
        // Climbs to the RecyclerView's direct child, the whole row that holds the more_btn.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // contentEquals compares the wanted text with the item title, which is a CharSequence.
            if (entry.contentEquals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                driver.settle();
                return;
            }
        }
        // Reached only when no item of the popup has that title.
        throw new AssertionError("no entry " + entry);
    }

    /** The tag linked to the book in the library database. */
    private static String tagOf(AppDriver driver, String title) {
        AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
        // The tag type's id is passed as text because rawQuery binds only string arguments.
        try (Cursor cursor = library.dbHelper.getReadableDatabase().rawQuery("SELECT m.name FROM metadata m JOIN document_metadata l ON l.metadata_id = m.id"
                + " JOIN document d ON d.id = l.document_id WHERE d.title = ? AND m.type = ?", new String[] {title, "" + TypeMetadata.TAG.id})) {
            // Null when no tag is linked; with several, only the first row the query returns is
            // read.
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }
}
