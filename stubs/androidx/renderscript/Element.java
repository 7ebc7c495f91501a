// Stand-in for androidx RenderScript (refused here): the few intrinsics the app uses, computed
// in plain Java on the CPU.
package androidx.renderscript;

public class Element {
    /** Bytes per cell. */
    public final int size;
    public final String name;

    private Element(String name, int size) {
        this.name = name;
        this.size = size;
    }

    /** Four unsigned bytes per cell: an ARGB_8888 pixel. */
    public static Element U8_4(RenderScript rs) {
        return new Element("U8_4", 4);
    }

    public boolean isCompatible(Element other) {
        return other != null && other.size == size && other.name.equals(name);
    }
}
