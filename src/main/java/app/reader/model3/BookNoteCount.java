/*
 * Immutable pair of a book id and its note count; toString renders, for example, (12 => 3 notes),
 * or null for a missing id.
 */
package app.reader.model3;

public class BookNoteCount {

	public final Integer bookId;
	public final int noteCount;
	
	public BookNoteCount(Integer bookId, int noteCount) {
		super();
		this.bookId = bookId;
		this.noteCount = noteCount;
	}
	
	@Override
	public String toString() {
		return "(" + bookId + " => " + noteCount + " notes)";
	}

}
