// Stand-in for androidx RenderScript (refused here): the few intrinsics the app uses, computed
// in plain Java on the CPU.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
