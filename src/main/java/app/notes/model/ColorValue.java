package app.notes.model;

/**
 * An ARGB colour of a sketch stroke.
 */
public class ColorValue {

	public int value;

	public ColorValue(int value) {
		this.value = value;
	}
}
