/*
 * Holds one fetch of shared books, both in server order and indexed by bookId.
 */
package app.sharing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedBooks {
    public final List<SyncSharedBook> books = new ArrayList<SyncSharedBook>();
    public final Map<Integer, SyncSharedBook> booksById = new HashMap<Integer, SyncSharedBook>();
}
