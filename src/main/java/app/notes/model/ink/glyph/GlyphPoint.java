package app.notes.model.ink.glyph;

/**
 * One sampled point of a sketch stroke: position, pen pressure and time of the sample.
 */
public class GlyphPoint implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public float pressure;
	public long time;

	public GlyphPoint(int x, int y, float pressure, long time) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.time = time;
	}
}
