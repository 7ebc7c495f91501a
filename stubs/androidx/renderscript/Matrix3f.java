// Stand-in for androidx RenderScript (refused here): the few intrinsics the app uses, computed
// in plain Java on the CPU.
package androidx.renderscript;

public class Matrix3f {
    /** Column-major, as RenderScript stores it: element (x, y) at x * 3 + y. */
    final float[] mat = new float[9];

    public Matrix3f() {
        loadIdentity();
    }

    public void loadIdentity() {
        for (int i = 0; i < 9; i++) {
            mat[i] = (i % 4 == 0) ? 1f : 0f;
        }
    }

    public void set(int x, int y, float v) {
        mat[x * 3 + y] = v;
    }

    public float get(int x, int y) {
        return mat[x * 3 + y];
    }
}
