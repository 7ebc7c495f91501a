/*
 * Opens the book details from the reader's drawer twice, with both visits going through the
 * private open helper. The first visit checks the cover and the language, then picks a rating.
 * Between the visits, the details activity is paused and finished, and the library database is
 * queried directly for the rating metadata linked to the book. The second visit checks that the
 * shown rating drawable matches the stored value.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.annotation.presenter.BookInfosView;
import app.cover.CoverManager;
import app.documents.tasks.AndroidLibDataManager;
import app.eula.BookFileManager;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.BookInfosActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The book's details show its stored cover and language; stars picked there are stored on leaving and shown on return. */
@RunWith(RobolectricTestRunner.class)
public class BookInfosRatingTest {

    @Test
    public void aRatingPickedInTheDetailsIsStoredAndShownOnReturn() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;
        ReaderActivity reader = (ReaderActivity) driver.current;
        BookInfosView details = open(driver, reader);

        // The header image is a TransitionDrawable. Its layer 1 is the cover, whose size is
        // compared with that of the stored cover file.
        Drawable cover = ((TransitionDrawable) details.headerBackgroundImage.getDrawable()).getDrawable(1);
        BitmapFactory.Options stored = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and builds no
        // bitmap.
        stored.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(CoverManager.instance.getDefaultCoverFile(book).getPath(), stored);
        // The sizes are compared as "WxH" strings, so a failure shows both sizes.
        assertEquals(stored.outWidth + "x" + stored.outHeight, cover.getIntrinsicWidth() + "x" + cover.getIntrinsicHeight());
        // The display name is given in the default locale; for example, code "fr" under an English
        // default gives "French".
        String language = new Locale(book.getLanguageCode()).getDisplayLanguage();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(language));

        details.rating.performClick();
        // Idling the main looper lets the star dialog appear before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView stars = ((AlertDialog) driver.dialog()).getListView();
        // The star at position 4 (id 4) is picked. The query below expects its stored name to be
        // "4".
        stars.performItemClick(stars.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The pause comes before the database query because the rating is expected to be stored on
        // leaving the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.current);
        driver.current.finish();

        AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
        // Joins each metadata row to its link with the document, keeping the book's rows of the
        // rating type. Both ids are passed as strings, which rawQuery requires for its arguments.
        try (Cursor row = library.dbHelper.getReadableDatabase().rawQuery("SELECT m.name FROM metadata m JOIN document_metadata l ON l.metadata_id = m.id"
                + " WHERE l.document_id = ? AND m.type = ?", new String[] {"" + book.documentId, "" + TypeMetadata.RATING.id})) {
            assertTrue(row.moveToNext());
            assertEquals("4", row.getString(0));
        }
        // A new details screen is opened, and its rating image must be built from the rating_4
        // resource.
        assertEquals(R.drawable.rating_4, shadowOf(open(driver, reader).rating.getDrawable()).getCreatedFromResId());
    }

    /**
     * Assumes that the drawer action leads to BookInfosActivity; otherwise the cast fails with a
     * ClassCastException.
     */
    private static BookInfosView open(AppDriver driver, ReaderActivity reader) throws InterruptedException {
        reader.navigationView.bookInfos();
        driver.settle();
        return ((BookInfosActivity) driver.current).viewModel;
    }
}
