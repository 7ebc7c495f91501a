/*
 * Opens the start-side drawer of the reader activity. Once the drawer layout reports it is idle,
 * DelayedDrawerCloseTask takes over and closes the drawer again 300 ms later.
 */
package app.reader.chrome;

import androidx.core.view.GravityCompat;

import com.ixrovel.android.view.CustomDrawerLayout;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class OpenDrawerTask implements Runnable {
    public final ReaderChromeBase owner;

    public OpenDrawerTask(ReaderChromeBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        var controller = owner;
        // The drawer is looked up by id on each run rather than taken from drawerLayout, and owner
        // is cast, so owner must be a ReaderChromeController.
        CustomDrawerLayout drawer = (CustomDrawerLayout) ((ReaderChromeController) controller).findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        drawer.runWhenIdle(new DelayedDrawerCloseTask(controller, drawer));
    }
}
