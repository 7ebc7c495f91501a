/*
 * Setup routine for the OPDS viewer activity. It assigns the activity's services, an OPDS client
 * and the click listeners built on it, the gallery controller and the empty-list view, then picks
 * the catalog profile named by the intent's "ID" extra, chooses the feed URL, loads it and builds
 * the side-panel navigation. Later steps read fields set by earlier ones, so the order of steps
 * matters.
 */
package app.opds.ui;

import app.opds.model.DocumentReader;
import app.opds.model.OpdsProfileStore;
import app.opds.actions.BuyClickListener;
import app.opds.actions.DownloadClickListener;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsGalleryController;
import app.reader.drawer2.SidePanelController;
import app.ui.view.EmptyListView;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Iterator;

public final class OpdsViewerInitializer implements Runnable {
    public final OpdsViewerActivity viewer;

    public OpdsViewerInitializer(OpdsViewerActivity activity) {
        this.viewer = activity;
    }

    @Override
    public final void run() {
        OpdsViewerActivity viewer0 = this.viewer;

        viewer0.historyStore = viewer0.application.libraryManager.opdsService;
        viewer0.panelSettings = viewer0.application.libraryManager.storeCache;

        // The client must exist before the listeners and gallery controller below, since each
        // receives it; the three click fields get separate DownloadClickListener instances.
        viewer0.sessionHolder = new OpdsClientApi(viewer0.application);
        viewer0.onBookClick = new DownloadClickListener(viewer0, viewer0.sessionHolder);
        viewer0.onBookLongClick = new DownloadClickListener(viewer0, viewer0.sessionHolder);
        viewer0.onLinkClick = new DownloadClickListener(viewer0, viewer0.sessionHolder);
        viewer0.thumbnailHolder = new BuyClickListener(viewer0);

        DocumentReader profile = null;
        viewer0.galleryController = new OpdsGalleryController(viewer0, viewer0.sessionHolder, true, null);
        // Item (thumbnail) clicks go to the BuyClickListener and book clicks to onLinkClick.
        viewer0.galleryController.itemClickListener = viewer0.thumbnailHolder;
        viewer0.galleryController.bookClickListener = viewer0.onLinkClick;
        viewer0.galleryController.entryListener = new ViewerEntryListener(viewer0);

        viewer0.statusNotifier = new EmptyListView(viewer0, viewer0.mainPanel, viewer0.getEmptyListArea());
        // Whatever refresh() returns becomes the recycler view's empty view.
        viewer0.bookRecyclerView.setEmptyView(viewer0.statusNotifier.refresh());

        // A missing "ID" extra gives 0, so the search then matches a profile whose id is 0, if
        // any.
        int catalogId = viewer0.getIntent().getIntExtra("ID", 0);
        OpdsProfileStore profileStore = viewer0.historyStore;
        // Find the profile whose id matches the "ID" extra
        synchronized (profileStore) {
            Iterator<DocumentReader> iterator = profileStore.getAll().iterator();
            while (iterator.hasNext()) {
                DocumentReader candidate = iterator.next();
                // The first matching profile wins; if none matches, profile stays null.
                if (candidate.id.intValue() == catalogId) {
                    profile = candidate;
                    break;
                }
            }
        }
        viewer0.opdsProfile = profile;
        if (viewer0.opdsProfile != null && viewer0.opdsProfile.storeId != null) {
            // infoHolder is assigned only when a profile with a store id was found; otherwise it
            // keeps its earlier value.
            viewer0.infoHolder = viewer0.panelSettings.getStore(viewer0.opdsProfile.storeId);
        }
        String url = viewer0.getIntent().getStringExtra("URL");
        // URL precedence: the "URL" extra, then the intent's data URI, then a fixed default
        // catalog feed.
        if (url == null) {
            if (viewer0.getIntent().getData() != null) {
                url = viewer0.getIntent().getData().toString();
            } else {
                url = "http://www.feedbooks.com/catalog.atom";
            }
        }
        viewer0.loadUrl(url);

        viewer0.showHomeUp = viewer0.getIntent().hasExtra("FROM_IXROVEL");
        // True when the "FROM_IXROVEL" extra is absent; when it is present, the previous value is
        // kept.
        viewer0.firstLoad = !viewer0.showHomeUp | viewer0.firstLoad;
        viewer0.navigationController = new SidePanelController(viewer0, null, viewer0.getResources().getDimensionPixelSize(R.dimen.sidepanelWidth), R.id.collections_container, R.id.drawer_layout, R.id.main_panel);

        viewer0.updateNavigationLock();
    }

}
