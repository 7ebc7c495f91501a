/*
 * Answers library search and suggestion queries. query makes sure the application's library is
 * initialized and loads every document. It returns all of them for the suggestion path; otherwise
 * it filters by the last path segment in three passes: title or file name, then exact tag, then
 * author name. Each pass skips books already chosen and uses up one shared limit taken from the
 * "limit" query parameter. A missing application, a too-recent database or a missing document
 * service each yield an empty cursor.
 */
package com.ixrovel.android.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import core.app.android.search.BookListCursor;
import app.metadata.model.Metadata2;
import app.document.service.GenericDocumentService2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.TooRecentDatabaseException;

import app.util.text.StringHelpers;

import java.util.ArrayList;
import java.util.List;

public class BookProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete");
	}

	@Override
    public String getType(Uri uri) {
		return null;
	}

	@Override
    public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("insert");
	}

	@Override
    public boolean onCreate() {
		return true;
	}

	@Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.i("BookProvider", "query uri: " + uri + ", " + selection + "...");

		// The parameter must be present and numeric, or parsing throws. A limit of 0 goes negative
		// in the title loop and never reaches zero, so every title match is kept and both later
		// passes are skipped.
		int limitValue = Integer.parseInt(uri.getQueryParameter("limit"));

		BookariApplication app = BookariApplication.instance;
		if (app == null) return emptyCursor();
		app.createStorageDirs();

		try {
			// The provider can be queried before any screen has started, so storage and the
			// library are set up here.
			app.libraryManager.initialize(app, null);
		} catch (TooRecentDatabaseException e) {
			return emptyCursor();
		}

		GenericDocumentService2 documentService = app.libraryManager.bookSynchronizer;
		if (documentService == null) {
			return emptyCursor();
		}

		List<BookInfos> books = documentService.getAllDocuments();
		List<BookInfos> filteredBooks = new ArrayList<BookInfos>();
		// The standard suggestion path carries no search text, so every book is returned and the
		// limit is not applied.
		if(SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getLastPathSegment())) {
			return new BookListCursor(books); // Return all
		} else {
			// Lowercased once here, because containsIgnoreCase lowercases only the text side.
			String searchedText = uri.getLastPathSegment().toLowerCase();

			Log.i("BookProvider", "SEARCH for starting with " + searchedText);

			for (BookInfos book : books) {
				// With a limit of 2, two title matches end the loop at zero, and the tag and
				// author passes do not run.
				if ((containsIgnoreCase(book.title, searchedText)) || (containsIgnoreCase(book.fileName, searchedText))) {
					filteredBooks.add(book);
					limitValue--;
					if (limitValue == 0) break;
				}
			}

			if (limitValue > 0) { // Display matching tags
				List<BookInfos> tagBooks = new ArrayList<BookInfos>();
				for (BookInfos book : books) {
					// Tags must equal the search text exactly, unlike the substring matching on
					// titles and authors.
					if (!filteredBooks.contains(book) && StringHelpers.splitTags(book.getMetadata(TypeMetadata.TAG)).contains(searchedText)) {
						tagBooks.add(book);
						limitValue--;
						if (limitValue == 0)
							break;
					}
				}
				filteredBooks.addAll(tagBooks);
			}

			if (limitValue > 0) { // Display matching authors
				List<BookInfos> authorBooks = new ArrayList<BookInfos>();
				for (BookInfos book : books) {
					// The limit is checked before each book. Breaking after the first matching
					// author adds each book at most once.
					if (limitValue == 0)
						break;
					if (filteredBooks.contains(book))
						continue;
					for (Metadata2 author : book.getAuthors()) {
						if (containsIgnoreCase(author.name, searchedText)) {
							authorBooks.add(book);
							limitValue--;
							break;
						}
					}
				}
				filteredBooks.addAll(authorBooks);
			}
		}
		return new BookListCursor(filteredBooks);
	}

    /**
     * A null field never matches, and the pattern must already be lowercase.
     */
    public static boolean containsIgnoreCase(String text, String pattern) {
        if (text == null)
            return false;
        return text.toLowerCase().contains(pattern);
    }

    /**
     * Gives callers an empty result instead of null when the library cannot be reached.
     */
    public final Cursor emptyCursor() {
        return new BookListCursor(new ArrayList<>());
    }

	@Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update");
	}

}
