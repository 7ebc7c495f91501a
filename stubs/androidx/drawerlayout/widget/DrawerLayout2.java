/*
 * Stand-in for the app's patched copy of AndroidX DrawerLayout ("DrawerLayout2", not served):
 * the real DrawerLayout with the drawer-gravity helpers and closeDrawers(boolean) made public so
 * that a subclass outside the package can override them.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DrawerLayout2 extends DrawerLayout {

    public DrawerLayout2(Context context) {
        super(context);
    }

    public DrawerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getDrawerViewAbsoluteGravity(View drawerView) {
        return super.getDrawerViewAbsoluteGravity(drawerView);
    }

    @Override
    public View findDrawerWithGravity(int gravity) {
        return super.findDrawerWithGravity(gravity);
    }

    @Override
    public void closeDrawers(boolean peekingOnly) {
        super.closeDrawers(peekingOnly);
    }
}
