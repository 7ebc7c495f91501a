/*
 * Checks the notebook screen after a first start. It opens with its toolbar and no annotations.
 * Each sort criterion from getSortCriteria is chosen through the shared LibraryScreenTest.sortBy
 * helper, the order icon flips the adapter's reversed flag, and the filters entry opens the side
 * drawer.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import app.reader.request.SortOption;

import com.hw.cookie.ebookreader.model.Annotation;

import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The notebook after the first start: it opens with its toolbar and an empty list of notes; its sort header, order box and filter panel answer. */
@RunWith(RobolectricTestRunner.class)
public class NotebookScreenTest {

    @Test
    public void theNotebookOpensWithNoNotes() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(NotebookActivity.class);

        assertEquals(NotebookActivity.class, driver.current.getClass());
        assertFalse(driver.current.isFinishing());
        // The "write" label being visible shows that the toolbar was laid out.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.write)));
        assertEquals(0, ((NotebookActivity) driver.current).listAdapter.getItemCount());
    }

    @Test
    public void theNotebookSortsByEachCriterionFlipsItsOrderAndOpensItsFilters() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        // Each SortOption is chosen by its title in the popup, and the activity must then hold
        // that very option as its comparator.
        for (SortOption<Annotation> option : notebook.getSortCriteria()) {
            LibraryScreenTest.sortBy(notebook, notebook.getString(option.titleId));
            assertEquals(option, notebook.sortComparator);
        }
        // The flag is read first, so the check holds whichever order the screen starts in.
        boolean reversed = notebook.listAdapter.reversed;
        notebook.findViewById(R.id.library_order_icon).performClick();
        assertEquals(!reversed, notebook.listAdapter.reversed);

        assertTrue(AppDriver.clickText(notebook.getWindow().getDecorView(), notebook.getString(R.string.menu_filters)));
        // The drawer slides in over the frames the device draws.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            notebook.getWindow().getDecorView().draw(new Canvas(screen));
        }
        // The drawer counts as open only for the collections container, the view the filters entry
        // slides in.
        assertTrue(((DrawerLayout) notebook.findViewById(R.id.drawer_layout)).isDrawerOpen(notebook.findViewById(R.id.collections_container)));
    }
}
