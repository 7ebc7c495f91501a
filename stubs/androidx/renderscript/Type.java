// Stand-in for androidx RenderScript (refused here): the few intrinsics the app uses, computed
// in plain Java on the CPU.
package androidx.renderscript;

public class Type {
    private final Element element;
    private final int x;
    private final int y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
