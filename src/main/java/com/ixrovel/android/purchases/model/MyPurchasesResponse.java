package com.ixrovel.android.purchases.model;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

/**
 * The store's "my purchases" answer: the purchased books.
 */
@KeepClass
public class MyPurchasesResponse {
    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
