package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.util.FileStorage;

import com.ixrovel.android.explorer.FolderSelectorActivity;
import com.ixrovel.android.explorer.FolderSelectorFragment;
import com.ixrovel.android.library.activities.FolderManagerActivity;
import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

/** Settings, Library, Import folders: the user adds a folder; it is listed and stored. */
@RunWith(RobolectricTestRunner.class)
public class ImportFoldersTest {

    @Test
    public void anAddedFolderIsListedAndStored() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // The device's storage volumes, mounted.
        for (File volume : FileStorage.listStorageRoots(driver.app)) {
            ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED);
        }
        File books = new File(Environment.getExternalStorageDirectory(), "MyBooks");
        books.mkdirs();
        driver.open(EditPreferences.class);
        clickPreference(driver, "preferencesLibrary");
        clickPreference(driver, "selectImportFolders");
        assertEquals(FolderManagerActivity.class, driver.current.getClass());
        FolderManagerActivity manager = (FolderManagerActivity) driver.current;

        manager.getToolbar().getActionViewById(R.id.btn_add).performClick();
        driver.settle();
        assertEquals(FolderSelectorActivity.class, driver.current.getClass());
        // The manager goes to the background under the selector, as on a device.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(manager);

        // A long press selects MyBooks; the selection bar's Add takes it and closes the selector.
        FolderSelectorActivity selector = (FolderSelectorActivity) driver.current;
        FolderSelectorFragment folders = (FolderSelectorFragment) selector.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // the grid laid out at its width keeps one spacing decoration
        assertEquals(1, folders.gridView.getItemDecorationCount());
        for (int i = 0; i < folders.gridView.getChildCount(); i++) {
            View row = folders.gridView.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filename)).getText().toString().equals("MyBooks")) {
                row.performLongClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        selector.findViewById(R.id.add_btn).performClick();
        driver.settle();
        assertTrue(selector.isFinishing());

        driver.current = manager;
        device.callActivityOnResume(manager);
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(books.getAbsolutePath()));
        String stored = manager.getPreferences3().getString("rootPaths", "");
        assertTrue(stored, stored.contains("MyBooks"));

        // The user removes every folder: reopened, the screen lists none, not the file system's root.
        ListView list = manager.findViewById(R.id.listview);
        while (!manager.rootPaths.isEmpty()) {
            manager.pathAdapter.getView(0, null, list).findViewById(R.id.delete).performClick();
        }
        FolderManagerActivity reopened = (FolderManagerActivity) driver.open(FolderManagerActivity.class).current;
        assertTrue(reopened.rootPaths.toString(), reopened.rootPaths.isEmpty());
    }

    /**
     * A folder selected inside another, then back up one level: the selection does not carry over
     * to the parent's listing, whose folders open again on a tap.
     */
    @Test
    public void aSelectionDoesNotCarryToTheFolderGoneBackTo() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        for (File volume : FileStorage.listStorageRoots(driver.app)) {
            ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED);
        }
        File storage = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"Comics", "MyBooks", "Papers", "Shelf", "Shelf/Alpha", "Shelf/Beta", "Shelf/Gamma"}) {
            new File(storage, name).mkdirs();
        }
        FolderSelectorFragment.savedFolder = null;
        FolderSelectorActivity selector = (FolderSelectorActivity) driver.open(FolderSelectorActivity.class).current;
        FolderSelectorFragment folders = (FolderSelectorFragment) selector.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        row(folders, "Shelf").performClick();
        driver.settle();
        row(folders, "Gamma").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key, delivered through the window as on a device: up one folder, and the
        // selection bar closes.
        selector.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        selector.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.settle();
        assertEquals(storage.getAbsolutePath(), folders.adapter.currentRoot.getPath());

        // Nothing is selected in the parent's listing, and a tap on a folder opens it again.
        assertEquals(Collections.emptyList(), folders.adapter.getSelectedItems());
        row(folders, "Shelf").performClick();
        driver.settle();
        assertEquals(new File(storage, "Shelf").getAbsolutePath(), folders.adapter.currentRoot.getPath());
    }

    /** The row of the folder selector's grid that shows this name. */
    static View row(FolderSelectorFragment folders, String name) {
        for (int i = 0; i < folders.gridView.getChildCount(); i++) {
            View row = folders.gridView.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filename)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A tap on the preference row with this key, as in a settings list. */
    static void clickPreference(AppDriver driver, String key) throws InterruptedException {
        ListView list = ((PreferenceActivity) driver.current).getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        driver.settle();
    }
}
