package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.annotation.AnnotationServiceImpl;
import app.database.SqliteTemplate;
import app.reader.epub.AnnotationController;
import app.reader.jsbridge.AnnotationJsBridge;
import app.reader.jsbridge.ReadiumReaderView;
import app.library.adapters.book.MenuEntry;
import app.reader.popup.HighlightPopup;
import app.reader.render.TouchInfo;
import app.ui.util.AndroidUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A passage selected on the page (the page script reports the selection through the selection
 * bridge) gets the highlight popup; the style and colour picked there are kept when the popup
 * closes: the highlight is stored in the note table with its book, listed (shared, and tagged from
 * the panel's action row) in the reader's notes panel, and listed in the notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderHighlightTest {

    @Test
    public void aSelectedPassageIsHighlightedInThePickedColourAndStoredWithItsBook() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        HighlightPopup popup = select(driver, view);

        // the highlight popup shows: the underline style and the second colour of its row are
        // picked, then the popup is closed
        assertNotNull(popup);
        assertTrue(popup.popupWindow.isShowing());
        popup.topLine.findViewById(R.id.highlight_style_underline).performClick();
        View swatch = popup.colorsLine.getChildAt(1);
        swatch.performClick();
        popup.popupWindow.dismiss();
        driver.settle();

        AnnotationController annotations = reader.readerPresenter.getPageNavigator();
        SqliteTemplate db = (SqliteTemplate) ((AnnotationServiceImpl) annotations.getLibrary()).annotationDao.template;
        try (Cursor row = db.helper.getReadableDatabase().rawQuery("SELECT text_snippet, fk_document_id, highlight_style, color FROM note WHERE kind = ?",
                new String[] {String.valueOf(AnnotationKind.HIGHLIGHT.id)})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Ni hao, Lao", row.getString(0));
            assertEquals(reader.readerPresenter.bookInfos.documentId.intValue(), row.getInt(1));
            assertEquals(HighlightStyle.STYLE_UNDERLINE.id, row.getInt(2));
            assertEquals(0xff000000 | (Integer) swatch.getTag(), row.getInt(3));
        }

        // the reader's notes panel lists it under its highlights tab
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolUp", "SHOW_NOTES").commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        driver.settle();
        ReaderAnnotationsPanel panel = view.sidePanel;
        panel.tabHost.setCurrentTabByTag(ReaderAnnotationsPanel.TabType.HIGHLIGHT.name());
        RecyclerView list = (RecyclerView) panel.tabHost.getCurrentView().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // its row's Share entry shares it (and keeps it)
        RecyclerView.Adapter adapter = list.getAdapter();
        ReaderNoteViewHolder item = (ReaderNoteViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        List<MenuEntry> entries = new ArrayList<>();
        item.populateMenuItems(entries);
        pick(entries, R.string.share_label);
        Intent shared = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(1, annotations.annotations.size());

        // with the highlights selected, the action row shows; its tag button opens the tags dialog,
        // whose OK puts the tag entered on the highlight
        View tab = panel.tabHost.getCurrentView();
        tab.findViewById(R.id.select_all).performClick();
        driver.settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.buttons_panel).getVisibility());
        tab.findViewById(R.id.add_tag).performClick();
        driver.settle();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(reader.getString(R.string.tags_title)));
        ((EditText) driver.dialog().findViewById(android.R.id.edit)).setText("greetings");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("greetings", annotations.annotations.get(0).joinMetadataValues(TypeMetadata.TAG));

        // and the notebook lists it too
        driver.open(NotebookActivity.class);
        assertEquals(1, ((NotebookActivity) driver.current).listAdapter.getItemCount());

        // the row's Delete entry removes it from the book, the note table and the panel
        pick(entries, R.string.delete_label);
        driver.settle();
        assertEquals(0, annotations.annotations.size());
        assertEquals(0, list.getAdapter().getItemCount());
        try (Cursor row = db.helper.getReadableDatabase().rawQuery("SELECT id FROM note WHERE kind = ?", new String[] {String.valueOf(AnnotationKind.HIGHLIGHT.id)})) {
            assertEquals(0, row.getCount());
        }
    }

    @Test
    public void highlightTextsAreReadableInTheNotesPanelAndTheNotebookInBothThemes() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        select(driver, (ReadiumReaderView) reader.readerController).popupWindow.dismiss();
        driver.settle();
        assertReadable(notesPanelRow(driver, reader), ((ReadiumReaderView) reader.readerController).sidePanel.tabHost);
        NotebookActivity notebook = (NotebookActivity) driver.open(NotebookActivity.class).current;
        assertReadable(notebook.recyclerView.getChildAt(0), notebook.getWindow().getDecorView());

        // night mode, from the notebook's drawer: the notebook is dark, and so is the reader, which
        // its next resume recreates in the new theme
        notebook.findViewById(R.id.theme_item).performClick();
        notebook = (NotebookActivity) driver.settle().open(NotebookActivity.class).current;
        assertReadable(notebook.recyclerView.getChildAt(0), notebook.getWindow().getDecorView());
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(reader), "controller");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(driver.current = reader);
        driver.settle();
        reader = (ReaderActivity) controller.get();
        assertReadable(notesPanelRow(driver, reader), ((ReadiumReaderView) reader.readerController).sidePanel.tabHost);
    }

    @Test
    public void draggingTheEndOfAHighlightWhoseStartQuotesAnApostropheAsksThePageForItsCfis() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        select(driver, view).popupWindow.dismiss();
        driver.settle();

        // the start position checks the book's text "l'eau" (a CFI text assertion), as the page
        // reports it
        Highlight highlight = (Highlight) reader.readerPresenter.getPageNavigator().annotations.get(0);
        highlight.startPosition = "{\"idref\":\"lesson1\",\"contentCFI\":\"/4/2/1:0[l'eau]\"}";
        reader.readerPresenter.getHighlightPresenter().dragHighlightHandle(highlight, HighlightPresenter.HighlightPosition.End,
                new TouchInfo(0, 0, null, 100, 100, 100, 100, null));
        driver.settle();
        assertEquals("IxrovelReader.highlight.computeStartAndEndCfisForSelection('/4/2/1:0[l\\'eau]')",
                shadowOf(view.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aSecondSelectionBarTakingOverFromTheFirstGivesTheBarItsHeightBackWhenItCloses() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        EpubWebView webView = ((ReadiumReaderView) reader.readerController).webView;
        ReaderBookmarkTest.showLesson1(driver, (ReadiumReaderView) reader.readerController);

        // the page's text selection bar opens, and a second word picked while it shows opens a new one
        int[] closed = new int[2];
        webView.startActionMode(selectionBar(closed, 0));
        View bar = reader.getWindow().findViewById(androidx.appcompat.R.id.action_mode_bar);
        int height = AndroidUtils.savedActionBarHeights.get(System.identityHashCode(reader));
        webView.startActionMode(selectionBar(closed, 1));
        driver.settle();
        assertEquals(1, closed[0]);
        assertEquals(0, closed[1]);
        assertEquals(0, bar.getLayoutParams().height);

        // closing the second gives the bar back its height
        webView.actionModeCallback.actionMode.finish();
        driver.settle();
        assertEquals(1, closed[1]);
        assertEquals(height, bar.getLayoutParams().height);
    }

    /** A selection bar of the web view, counting in closed[index] the times it is closed. */
    private static ActionMode.Callback selectionBar(final int[] closed, final int index) {
        return new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { closed[index]++; }
        };
    }

    /** The highlight's row in the reader's notes panel, opened by its key on lesson 1. */
    static View notesPanelRow(AppDriver driver, ReaderActivity reader) throws Exception {
        ReaderBookmarkTest.showLesson1(driver, (ReadiumReaderView) reader.readerController);
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolUp", "SHOW_NOTES").commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        driver.settle();
        ReaderAnnotationsPanel panel = ((ReadiumReaderView) reader.readerController).sidePanel;
        panel.tabHost.setCurrentTabByTag(ReaderAnnotationsPanel.TabType.HIGHLIGHT.name());
        RecyclerView list = (RecyclerView) panel.tabHost.getCurrentView().findViewById(R.id.list_view);
        RecyclerView.ViewHolder item = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(item, 0);
        return item.itemView;
    }

    /** The row's highlight text stands out (WCAG contrast of 3 or more) from the highlight's tint over the screen behind it. */
    private static void assertReadable(View row, View screen) {
        int behind = ColorUtils.compositeColors(((ColorDrawable) row.findViewById(R.id.highlighted_text_area).getBackground()).getColor(),
                ((ColorDrawable) screen.getBackground()).getColor());
        int text = ((TextView) row.findViewById(R.id.highlighted_text)).getCurrentTextColor();
        double contrast = ColorUtils.calculateContrast(text, behind);
        assertTrue(Integer.toHexString(text) + " on " + Integer.toHexString(behind) + ": " + contrast, contrast >= 3);
    }

    /** Picks the entry of a row's menu. */
    private static void pick(List<MenuEntry> entries, int titleRes) {
        for (MenuEntry entry : entries) {
            if (entry.titleRes == titleRes) {
                entry.listener.onMenuItemClick(null);
            }
        }
    }

    /** Selects "Ni hao, Lao" on the first lesson's page as a user would; answers the highlight popup that opens. */
    static HighlightPopup select(AppDriver driver, ReadiumReaderView view) throws Exception {
        ReaderBookmarkTest.showLesson1(driver, view);

        // a long press on the text starts a selection, lifting the finger ends it
        long t = SystemClock.uptimeMillis();
        view.touchDispatcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.touchDispatcher.onLongClick(view.touchDispatcher);
        view.selectionEditor.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 100, 0));
        driver.settle();

        // the page script reports the selected passage with its range and boxes
        AnnotationJsBridge selection = (AnnotationJsBridge) shadowOf(view.webView).getJavascriptInterface("selectionCallbacks");
        selection.selectionEnded("{\"cfi\":\"epubcfi(/6/8!/4/2/1,:0,:12)\",\"text\":\"Ni hao, Lao\","
                + "\"boxes\":[{\"left\":20,\"top\":40,\"right\":200,\"bottom\":60}]}");
        driver.settle();
        return view.selectionEditor.selectionPopup;
    }
}
