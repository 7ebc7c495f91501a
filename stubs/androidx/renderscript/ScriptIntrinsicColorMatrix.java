// Stand-in for androidx RenderScript (refused here): the few intrinsics the app uses, computed
// in plain Java on the CPU.
package androidx.renderscript;

/** Multiplies the RGB of every pixel by a 3x3 matrix (alpha unchanged), clamped to 0..255. */
public class ScriptIntrinsicColorMatrix {
    private final Matrix3f matrix = new Matrix3f();

    private ScriptIntrinsicColorMatrix() {
    }

    public static ScriptIntrinsicColorMatrix create(RenderScript rs, Element element) {
        return new ScriptIntrinsicColorMatrix();
    }

    public void setColorMatrix(Matrix3f m) {
        System.arraycopy(m.mat, 0, matrix.mat, 0, 9);
    }

    public void forEach(Allocation in, Allocation out) {
        float[] m = matrix.mat;
        for (int i = 0; i < in.pixels.length; i++) {
            int p = in.pixels[i];
            float r = (p >> 16) & 0xFF;
            float g = (p >> 8) & 0xFF;
            float b = p & 0xFF;
            // out = M * in, with M(x, y) the coefficient of input channel x in output channel y.
            int nr = clamp(r * m[0] + g * m[3] + b * m[6]);
            int ng = clamp(r * m[1] + g * m[4] + b * m[7]);
            int nb = clamp(r * m[2] + g * m[5] + b * m[8]);
            out.pixels[i] = (p & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
        }
    }

    public void destroy() {
    }

    private static int clamp(float v) {
        return v < 0f ? 0 : (v > 255f ? 255 : Math.round(v));
    }
}
