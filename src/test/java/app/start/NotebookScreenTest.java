package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notebook after the first start: it opens with its toolbar and an empty list of notes. */
@RunWith(RobolectricTestRunner.class)
public class NotebookScreenTest {

    @Test
    public void theNotebookOpensWithNoNotes() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(NotebookActivity.class);

        assertEquals(NotebookActivity.class, driver.current.getClass());
        assertFalse(driver.current.isFinishing());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.write)));
        assertEquals(0, ((NotebookActivity) driver.current).listAdapter.getItemCount());
    }
}
