/*
 * Registers a fake ColorDict activity with Robolectric's package manager, then drives the
 * notebook's dictionary search dialog: it picks the Colordict entry in the spinner, types a word
 * and taps search. The test passes when the next activity the app started carries ColorDict's
 * search action and the word as its query extra.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the ColorDict app on the device, a word looked up in the notebook's dictionary search goes to that app by its intent. */
@RunWith(RobolectricTestRunner.class)
public class ColorDictLookupTest {

    @Test
    public void aLookupInColorDictSendsItsIntent() throws Exception {
        AppDriver driver = new AppDriver();
        // The package and class names are invented for the test; only the intent filter below has
        // to match what the app sends.
        ComponentName colorDict = new ComponentName("colordict.test", "colordict.test.SearchActivity");
        IntentFilter search = new IntentFilter("colordict.intent.action.SEARCH");
        search.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered before its intent filter is attached to it, and both happen
        // before firstStart, so the app can already resolve the search action whenever it queries
        // the package manager.
        shadowOf(driver.app.getPackageManager()).addActivityIfNotPresent(colorDict);
        shadowOf(driver.app.getPackageManager()).addIntentFilterForActivity(colorDict, search);
        driver.firstStart();

        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        notebook.getToolbar().getActionViewById(R.id.toolbar_dico_search_btn).performClick();
        driver.settle();
        Spinner dictionaries = driver.dialog().findViewById(R.id.dictionaries_list);
        int position = -1;
        // Scans every entry and keeps the last one whose label equals "Colordict"; position stays
        // -1 when there is none, and the assertion then reports how many entries there were.
        for (int i = 0; i < dictionaries.getCount(); i++) {
            if ("Colordict".equals(dictionaries.getItemAtPosition(i))) position = i;
        }
        assertTrue("no Colordict among " + dictionaries.getCount(), position >= 0);
        dictionaries.setSelection(position);
        // The spinner hands its selection to its listener on the main looper, so that runs before
        // the word is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) driver.dialog().findViewById(R.id.dictionary_search)).setText("lumière");
        driver.dialog().findViewById(R.id.search_dialog_icon).performClick();

        // If the app started no activity this is null, and the next line fails with a
        // NullPointerException.
        Intent sent = shadowOf(driver.app).getNextStartedActivity();
        assertEquals("colordict.intent.action.SEARCH", sent.getAction());
        assertEquals("lumière", sent.getStringExtra("EXTRA_QUERY"));
    }
}
