/*
 * Holds a rectangle's four float edges and packs them into one long, 16 bits each, with left in
 * the top bits and bottom in the lowest. A coordinate is stored as a truncated count of
 * ten-thousandths, so only values from 0 to 6.5535 come back unchanged to four decimals.
 */
package app.display;

import app.util.text.StringHelpers;

/**
 * Area describes a rectangle by float coordinates packed as a 64-bit int
 */
public final class Area {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Area(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Area unpack(long packed) {
        // Clearing the sign bit does not affect the result, because each field is masked to 16
        // bits in decodeCoordinate.
        long bottomRight = packed & 0x7fffffffffffffffL;
        return new Area(decodeCoordinate(packed >> 48), decodeCoordinate(bottomRight >> 32), decodeCoordinate(bottomRight >> 16), decodeCoordinate(bottomRight));
    }

    public long pack() {
        return (encodeCoordinate(left) << 48) | (encodeCoordinate(top) << 32) | (encodeCoordinate(right) << 16) | encodeCoordinate(bottom);
    }

    @Override
    public String toString() {
        StringBuilder sb = StringHelpers.newBuilder("Area{left=");
        sb.append(left);
        sb.append(", top=").append(top);
        sb.append(", right=").append(right);
        sb.append(", bottom=").append(bottom);
        sb.append('}');
        return sb.toString();
    }

    public static float decodeCoordinate(long coordinate) {
        // For example, 5000 decodes to 0.5.
        return (coordinate & 0xffff) / 10000f;
    }

    public static long encodeCoordinate(float coordinate) {
        // For example, 0.5 becomes 5000, while 0.12345 truncates to 1234 and decodes as 0.1234;
        // anything outside the 16-bit range wraps.
        return (long) (coordinate * 10000f) & 0xffff;
    }
}
