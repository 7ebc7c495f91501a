/*
 * Holds the shared state of the purchases screen that the package's callbacks and runnables read
 * and update: the list and filter adapters, the purchases list, the filter menu, the refresh
 * layout, the UI handler and three library services. PurchasesSyncCallback and
 * PurchaseInfosCallback fill purchases and emit items. PurchaseAddedConsumer and ShowMenuItemTask
 * update the adapters and the menu for each item. The delayed refresh runnables stop the spinner.
 */
package app.purchases;

import app.documents.tasks.AndroidLibDataManager;

import android.os.Handler;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.annotation.BookInfosStore;
import app.annotation.StoreCache;
import app.cloud.client.CloudService;
import app.documents.tasks.StartableTask;
import app.library.BaseSyncServices;
import app.purchases.item.PurchaseItem;
import app.purchases.list.PurchasedBookAdapter;
import app.purchases.list.PurchasedFilterAdapter;
import app.reader3.ReaderController;
import app.store.filter.PurchaseFilter;
import app.ui.view.EmptyListView;

import com.ixrovel.android.library.BookariApplication;

import java.util.List;

public class MyPurchasesPresenter extends StartableTask {
    public final PurchasedBookAdapter listAdapter;
    public final Handler handler;
    public final EmptyListView emptyListManager;
    /**
     * Gets only the items that pass currentStore; the other items are still emitted to
     * subscribers.
     */
    public final List<PurchaseItem> purchases;
    public final PurchasedFilterAdapter filterAdapter;
    public final MenuItem filterMenu;
    public final PurchaseFilter currentStore;
    /**
     * Not final because HideRefreshRunnable sets it to null after stopping the indicator.
     */
    public SwipeRefreshLayout refreshLayout;
    public final CloudService subscriptions;
    public final StoreCache syncService;
    public final BookInfosStore cloudService;

    public MyPurchasesPresenter(ReaderController bookariApplication, Handler handler, EmptyListView emptyListManager, MenuItem menuItem, PurchasedFilterAdapter filterAdapter, PurchasedBookAdapter listAdapter, List<PurchaseItem> list, SwipeRefreshLayout swipeRefreshLayout, PurchaseFilter selectedStore) {
        // The controller argument must be a BookariApplication, or this cast throws
        // ClassCastException. All three services below come from its libraryManager.
        AndroidLibDataManager controller = ((BookariApplication) bookariApplication).libraryManager;
        this.subscriptions = controller.cloudService;
        this.cloudService = controller.bookSynchronizer;
        this.syncService = controller.storeCache;
        this.handler = handler;
        this.emptyListManager = emptyListManager;
        this.filterMenu = menuItem;
        this.filterAdapter = filterAdapter;
        this.listAdapter = listAdapter;
        this.purchases = list;
        this.refreshLayout = swipeRefreshLayout;
        this.currentStore = selectedStore;
    }
}
