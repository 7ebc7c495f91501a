/*
 * Holds a mutable int flags value that is set at construction.
 */
package app.reader.model3;

public class ReadingFlags {

	public int flags = 0;
	
	public ReadingFlags(int flags) {
		super();
		this.flags = flags;
	}

}
