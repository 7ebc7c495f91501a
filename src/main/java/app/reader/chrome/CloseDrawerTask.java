package app.reader.chrome;

import androidx.core.view.GravityCompat;

import com.ixrovel.android.view.CustomDrawerLayout;

public final class CloseDrawerTask implements Runnable {
    public final CustomDrawerLayout drawer;

    public CloseDrawerTask(CustomDrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        // This is the same gravity OpenDrawerTask opens with, so it closes that drawer.
        drawer.closeDrawer(GravityCompat.START);
    }
}
