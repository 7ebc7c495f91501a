package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.document.service.CollectionManager;
import app.document.service.GenericDocumentService2;
import app.documents.tasks.AndroidLibDataManager;
import app.eula.BookFileManager;
import app.metadata.model.Collection2;

import com.hw.cookie.document.metadata.TypeMetadata;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * Collections: a new collection made from the book's Collections action holds the book, filtering the library by it
 * lists the book, and renamed from the filter panel it keeps the book under its new name.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Test
    public void aBookPutInANewCollectionIsListedWhenFilteringByIt() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        String title = BookFileManager.getInstance().bookInfos.getTitle();
        LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;

        // A long press selects the book; the selection's Collections action opens the arrange dialog,
        // whose form makes the new collection; Save puts the book in it.
        DeleteBookTest.longPress(library, title);
        library.getWindow().getDecorView().findViewById(R.id.add_to_collection).performClick();
        driver.settle();
        ((EditText) driver.dialog().findViewById(R.id.new_collection_name)).setText("Evening reading");
        driver.dialog().findViewById(R.id.add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Evening reading", collectionOf(driver, title));

        // A stock collection the book is not in empties the list; the user collection lists it again.
        assertTrue(AppDriver.clickText(library.getWindow().getDecorView(), library.getString(R.string.menu_filters)));
        // The drawer slides in over the frames the device draws.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            library.getWindow().getDecorView().draw(new Canvas(screen));
        }
        choose(driver, library, "Books with notes");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
        choose(driver, library, "Evening reading");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("1 items"));

        // A long press on the collection opens its editor; Save renames it.
        View row = entry(library, "Evening reading");
        ListView collections = library.findViewById(R.id.collections);
        long now = SystemClock.uptimeMillis();
        collections.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        collections.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
        driver.settle();
        ((EditText) driver.dialog().findViewById(R.id.new_collection_name)).setText("Slow Evenings");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Slow Evenings", collectionOf(driver, title));
        choose(driver, library, "Slow Evenings");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(title));
    }

    @Test
    public void aSubcollectionMadeBeforeItsParentStaysUnderIt() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        CollectionManager<?> manager = ((AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager).bookCollections;
        GenericDocumentService2<?> books = (GenericDocumentService2<?>) manager.service;
        // The grandchild is made before its parent, so the tree is built with it listed first.
        Collection2 travel = (Collection2) books.getOrCreateMetadata(TypeMetadata.COLLECTION, "Travel");
        Collection2 china = (Collection2) books.getOrCreateMetadata(TypeMetadata.COLLECTION, "Travel/Asia/China");
        Collection2 asia = (Collection2) books.getOrCreateMetadata(TypeMetadata.COLLECTION, "Travel/Asia");
        assertTrue(manager.reload().contains(travel));
        assertEquals(Collections.singletonList(asia), travel.children);
        assertEquals(Collections.singletonList(china), asia.children);
    }

    /** Taps the filter panel's entry of that name. */
    private static void choose(AppDriver driver, LibraryActivity library, String name) throws InterruptedException {
        ListView collections = library.findViewById(R.id.collections);
        View row = entry(library, name);
        int i = collections.getPositionForView(row);
        collections.performItemClick(row, i, collections.getItemIdAtPosition(i));
        driver.settle();
    }

    /** The filter panel's row of the entry of that name, scrolled to as a finger would. */
    private static View entry(LibraryActivity library, String name) {
        ListView collections = library.findViewById(R.id.collections);
        for (int i = 0; i < collections.getAdapter().getCount(); i++) {
            if (collections.getAdapter().getItem(i).toString().startsWith(name + "(")) {
                collections.setSelection(i);
                collections.measure(View.MeasureSpec.makeMeasureSpec(collections.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(collections.getHeight(), View.MeasureSpec.EXACTLY));
                collections.layout(collections.getLeft(), collections.getTop(), collections.getRight(), collections.getBottom());
                return collections.getChildAt(i - collections.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The collection the book is linked to in the library database. */
    private static String collectionOf(AppDriver driver, String title) {
        AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
        try (Cursor cursor = library.dbHelper.getReadableDatabase().rawQuery("SELECT m.name FROM metadata m JOIN document_metadata l ON l.metadata_id = m.id"
                + " JOIN document d ON d.id = l.document_id WHERE d.title = ? AND m.type = ?", new String[] {title, "" + com.hw.cookie.document.metadata.TypeMetadata.COLLECTION.id})) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }
}
