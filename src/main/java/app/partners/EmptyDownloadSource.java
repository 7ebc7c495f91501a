/*
 * DownloadSource that does nothing: it reports itself disabled, has a null label, ignores searches
 * and always returns an empty book list. EMPTY is a shared instance of it.
 */
package app.partners;

import com.ixrovel.android.partners.DownloadBook;

import java.util.Collections;
import java.util.List;

public class EmptyDownloadSource implements DownloadSource {
    public static EmptyDownloadSource EMPTY = new EmptyDownloadSource();

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<DownloadBook> getBooks() {
        return Collections.emptyList();
    }

    @Override
    public void search(String query) {

    }
}
