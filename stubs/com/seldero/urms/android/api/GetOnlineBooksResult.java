package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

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
