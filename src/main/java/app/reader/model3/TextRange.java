/*
 * Immutable pair of start and end position strings; reversed swaps them into a new range. Equality
 * compares both ends with NoteCodec.areEqual.
 */
package app.reader.model3;

import codec.NoteCodec;

public class TextRange {

	public final String start;
	public final String end;
	
	public TextRange(String start, String end) {
		super();
		this.start = start;
		this.end = end;
	}
	
	/**
	 * Valid only when both ends are set and differ, so a range whose start equals its end is
	 * invalid.
	 */
	public boolean isValid() {
		return start != null && end != null && start.equals(end) == false;
	}
	
	/**
	 * Returns a new instance and leaves this one unchanged.
	 */
	public TextRange reversed() {
		return new TextRange(end, start);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TextRange other = (TextRange) obj;
		if (!NoteCodec.areEqual(start, other.start)) {
			return false;
		}
		if (!NoteCodec.areEqual(end, other.end)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[Range: ").append(start).append(" to ").append(end).append("]")
				.toString();
	}
}
