/*
 * A first start opens the reader, a click on the display settings shows its panel, and the panel's
 * orientation button opens a dialog that lists the choices. Choosing the third item must store it
 * and turn the screen.
 */
package app.start;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.reader.actions.BaseReaderView;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The display settings' orientation button lists the orientations; choosing "Landscape" stores
 * the choice and turns the reader screen to landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderOrientationTest {

    @Test
    public void choosingLandscapeTurnsTheReader() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        BaseReaderView view = (BaseReaderView) reader.readerController;
        reader.getToolbar().getActionViewById(R.id.display_settings).performClick();
        // settle runs the pending work, so the settings panel exists before findView is called on
        // it.
        driver.settle();

        view.displaySettings.findView(R.id.screen_orientation_epub).performClick();
        driver.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals("Landscape", choices.getAdapter().getItem(2).toString());
        // Position and id are both 2, the index checked just above.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        driver.settle();

        // The stored value is the chosen item's index as a string, not its label.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(reader).getString("readerOrientation", null));
        // Landscape follows the sensor, so both landscape directions are allowed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, reader.getRequestedOrientation());
    }
}
