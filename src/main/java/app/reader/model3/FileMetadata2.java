/*
 * Holds a book file's title, authors, publisher and page count together with the JSON text for
 * them. One constructor parses JSON into the fields and the other builds the JSON from the fields,
 * so the two agree right after construction. Later changes to the public fields do not update
 * data. Equality compares the fields, not the JSON text.
 */
package app.reader.model3;

import android.util.Log;

import app.io.zip.StringUtils;
import app.json.JsonArray;
import app.json.JsonObject;

import com.ixrovel.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Structure for dealing with File Metadatas
 * 
 */
public class FileMetadata2 {

	/** The title. */
	public String title;

	/** The authors. */
	public final List<String> authors;

	/** The publisher. */
	public String publisher;

	/** The page count. */
	public int pageCount;

	/**
	 * JSON text with the keys title, authors, publisher and nbPages; when parsing fails it still
	 * holds the raw input.
	 */
	public String data;

	/**
	 * Authors are compared by size plus containsAll, so order is ignored and repeats are not
	 * counted: [A, B] equals [B, A], and [A, A, B] equals [A, B, B].
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof FileMetadata2)) {
			return false;
		}
		
		FileMetadata2 other = (FileMetadata2)obj;
		
		if (pageCount != other.pageCount) {
			return false;
		}
		if (!StringUtils.areEqual(title, other.title)) {
			return false;
		}
		if (!StringUtils.areEqual(publisher, other.publisher)) {
			return false;
		}
		if (authors.size() != other.authors.size()) {
			return false;
		}
		if (!authors.containsAll(other.authors)) {
			return false;
		}
		return true;
	}

	/**
	 * A missing key yields the fallback passed here (null title or publisher, 0 pages, no
	 * authors). If a JSONException is thrown, it is logged, fields read before it stay set, and
	 * the rest keep their defaults.
	 */
	public FileMetadata2(String data) {
		this.data = data;
		this.authors = new ArrayList<String>();
		try {
			final JsonObject asJSONObject = new JsonObject(data);
			this.title = asJSONObject.optString("title", null);

			final JsonArray optJSONArray = asJSONObject.optJsonArray("authors");

			this.authors.clear();
			if (optJSONArray != null) {
				for (int i = 0; i < optJSONArray.length(); i++) {
					this.authors.add(optJSONArray.getString(i));
				}
			}
			this.publisher = asJSONObject.optString("publisher", null);
			this.pageCount = asJSONObject.optInt("nbPages", 0);
		} catch (JSONException e) {
			Log.e("FileMetadata", "" + e.getMessage(), e);
		}
	}

	/**
	 * Stores the caller's authors list itself, so later edits to that list show in authors but not
	 * in data; a null list fails in the loop below.
	 */
	public FileMetadata2(String title, List<String> authors, String publisher, int nbPages) {
		this.title = title;
		this.authors = authors;
		this.publisher = publisher;
		this.pageCount = nbPages;
		try {
			final JsonObject json = new JsonObject();
			json.put("title", this.title);

			final JsonArray array = new JsonArray();
			for (final String a : this.authors) {
				array.put(a);
			}
			json.put("authors", array);

			json.put("publisher", this.publisher);
			json.put("nbPages", this.pageCount);
			data = json.toString();
		} catch (JSONException e) {
			Log.e("FileMetadata", "" + e.getMessage(), e);
		}
	}
}
