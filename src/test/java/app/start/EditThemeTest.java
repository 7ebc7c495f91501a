package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * From the reader's Theme button the user edits the current theme: picks an installed font and
 * saves; the theme keeps the font's family and the preview shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditThemeTest {

    @Test
    public void aFontChosenInTheThemeEditorIsSavedWithTheTheme() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        FileUtils.writeStringToFile(new File(CssPreferenceManager.getFontsDir(), "Lora.ttf"), "font", "UTF-8");
        ReaderActivity reader = (ReaderActivity) driver.current;

        // The Theme item shows once the page's script reports its content; no script runs here.
        reader.getToolbar().getActionViewById(R.id.select_theme).performClick();
        driver.settle().press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(EditCssActivity.class, driver.current.getClass());
        EditCssActivity editor = (EditCssActivity) driver.current;
        assertEquals("Default", editor.getTitle());

        // The font row opens the list of installed fonts; the user picks Lora and confirms.
        ListView list = ((PreferenceActivity) editor).getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == editor.fontListPreference) {
                list.performItemClick(null, i, i);
            }
        }
        androidx.appcompat.app.AlertDialog fonts = (androidx.appcompat.app.AlertDialog) driver.dialog();
        fonts.getListView().performItemClick(null, 1, 1);
        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Lora", CssPreferenceManager.getInstance().getThemePreferences("Default").getString("cssFont", null));
        String preview = shadowOf(editor.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(preview, preview.contains("font-family: \"Lora\""));
    }
}
