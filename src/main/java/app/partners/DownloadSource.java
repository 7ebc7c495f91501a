/*
 * Contract for a searchable source of downloadable books that can report itself switched off.
 */
package app.partners;

import com.ixrovel.android.partners.DownloadBook;

import java.util.List;

public interface DownloadSource {
    boolean isEnabled();

    String getLabel();

    void search(String query);

    List<DownloadBook> getBooks();
}
