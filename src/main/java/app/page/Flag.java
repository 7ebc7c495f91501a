package app.page;

import app.reader.model3.TocEntry;

import com.ixrovel.android.prefs.ReaderPreferenceManager;

/**
 * Shows a table of contents: gives the reader preferences and the page label of an entry.
 */
public interface Flag {
    ReaderPreferenceManager getReaderPreferences();

    String getPageLabel(TocEntry entry);
}
