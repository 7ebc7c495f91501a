/*
 * The constructor accepts a URL and two position strings; instances keep no state.
 */
package app.reader.model3;

public class ClearSelectionTask {

	public ClearSelectionTask(String url, String start, String end) {
		super();
	}
}
