package app.notes.model;

/**
 * An ARGB colour of a sketch stroke.
 */
public class ColorValue implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int value;

	public ColorValue(int value) {
		this.value = value;
	}
}
