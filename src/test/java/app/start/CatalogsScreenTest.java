package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogs home, opened by its intent as Android would once the start has reached the reader. */
@RunWith(RobolectricTestRunner.class)
public class CatalogsScreenTest {

    @Test
    public void catalogsHomeShowsItsTitleAndTheCatalogList() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        driver.open(OpdsHomeActivity.class);

        assertEquals(OpdsHomeActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.catalogs_title)));
        // The list's category of the user's catalogs (no store catalogs are saved at first start).
        assertTrue(driver.visibleTexts().contains(driver.app.getString(R.string.my_stores)));
    }
}
