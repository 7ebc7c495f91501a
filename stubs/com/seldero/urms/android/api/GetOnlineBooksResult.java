package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

import com.seldero.urms.android.model.Book;

import java.util.ArrayList;
import java.util.List;

public class GetOnlineBooksResult {
    private final List<Book> books = new ArrayList<>();

    public List<Book> getBooks() {
        return books;
    }

    public int getTotalCount() {
        return books.size();
    }
}
