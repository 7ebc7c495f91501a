/*
 * Lists OPDS catalogs as a collection tree in a list view, with a code-built header holding a
 * suggested-stores strip and gallery rows. onCreate takes the catalog repository from the
 * application, adds the header, sets a CollectionAdapter over buildRootCollection, attaches click
 * handlers and calls populateGalleries. refreshCatalogs rebuilds both the tree and the header and
 * runs when loading data finishes. Creating or editing a catalog goes through showCatalogDialog,
 * whose save button is enabled only for URLs that parse; deleting asks for confirmation first.
 * onCreate dereferences listView and the category titles, so the view binding must have filled
 * them by then.
 */
package com.ixrovel.android.opds.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.opds.actions.BuyClickListener;
import app.opds.actions.DownloadClickListener;
import app.opds.adapters.CollectionAdapter;
import app.opds.adapters.SuggestedStoreAdapter;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsGalleryController;
import core.reader.app.opds.ui.CancelDialogListener;
import core.reader.app.opds.ui.CatalogStartTask;
import core.reader.app.opds.ui.ClearSelectionTask;
import core.reader.app.opds.ui.DeleteConfirmListener;
import core.reader.app.opds.ui.HighlightSelectionTask;
import core.reader.app.opds.ui.NavigationItem;
import app.opds.ui.OpdsHomeEntryListener;
import core.reader.app.opds.ui.OpdsLongClickListener;
import core.reader.app.opds.ui.StartSelectionTask;
import core.reader.app.opds.ui.SyncContext;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.TextWatcherAdapter;
import app.opds.model.OpdsProfileStore;
import app.opds.model.DocumentReader;
import com.ixrovel.android.opds.utils.OpdsCollection;

import butterknife.BindString;
import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.activities.TabbedActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsType;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class OpdsHomeActivity extends TabbedActivity implements CollectionAdapter.CollectionActionListener {

    private static final String TAG = "OpdsHome";

    public static boolean smartLoading;
    /**
     * Created in onCreate and shared by every gallery controller that populateGalleries builds.
     */
    public OpdsClientApi imageLoader;

    /**
     * Built in code in onCreate rather than from the layout; populateGalleries empties and refills
     * it on every call.
     */
    public LinearLayout suggestedContainer;

    public OpdsProfileStore catalogRepository;

    /**
     * Replaced on each buildRootCollection call, so it always refers to the category in the
     * current tree.
     */
    public OpdsCollection myFeeds;

    public CollectionAdapter catalogAdapter;

    public OpdsGalleryController galleryAdapter;

    public OpdsHomeActivity() {
        super(MnoActivityType.Catalogs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.opds_home_main;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.catalogs_title;
    }

    @Override
    public String getTitleText() {
        return TAG;
    }

    public static String withScheme(String url) {
        return !url.contains("://") ? "http://" + url : url;
    }

    public static boolean isValidUrl(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        String processedUrl = withScheme(url);
        try {
            processedUrl = processedUrl.replace("opds://", "http://");
            new URL(processedUrl);
        } catch (Exception e) {
            Log.w("OpdsHomeActivity", "Malformed: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Children are added in a fixed order: stores, then my feeds, then my purchases. The stores
     * category appears only when the repository returns some STORE documents, while my feeds and
     * my purchases are always added. Null documents are skipped, and my feeds is the selected,
     * editable category. It reads the bound category titles, so it must run after binding.
     */
    public final OpdsCollection buildRootCollection() {
        OpdsCollection root = OpdsCollection.createCategory("", -1);

        OpdsCollection stores = OpdsCollection.createCategory(storesCategoryTitle, 0);

        myFeeds = OpdsCollection.createCategory(myFeedsCategoryTitle, 1);
        myFeeds.selected = true;
        myFeeds.editable = true;

        List<DocumentReader> stores2 = catalogRepository.findByType(true, OpdsType.STORE);

        if (!stores2.isEmpty()) {
            for (DocumentReader store : stores2) {
                if (store == null) continue;
                OpdsCollection shoppingCollection = new OpdsCollection(store);
                stores.children.add(shoppingCollection);
            }
            root.children.add(stores);
        }

        for (DocumentReader catalog : catalogRepository.findUserCatalogs()) {
            if (catalog == null) continue;
            OpdsCollection opdsCollection = new OpdsCollection(catalog);
            myFeeds.children.add(opdsCollection);
        }

        root.children.add(myFeeds);
        root.children.add(OpdsCollection.createCategory(myPurchasesCategoryTitle, 2));

        root.expandAll();
        return root;
    }

    /**
     * A null document means create: the fields start empty and the positive button says create.
     * Otherwise the fields are prefilled and it says save. NavigationItem handles both buttons
     * with the two fields and the document.
     */
    public final void showCatalogDialog(final DocumentReader opdsDocument) {
        final AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this);

        View editCatalogView = getLayoutInflater().inflate(R.layout.dialog_opds_create, null);
        String title = "";
        String url = "";
        if (opdsDocument != null) {
            title = opdsDocument.title;
            url = opdsDocument.url;
        }

        // Set an EditText view to get user input
        final EditText titleEditText = (EditText) editCatalogView.findViewById(R.id.title_view);
        final EditText urlEditText = (EditText) editCatalogView.findViewById(R.id.url_widget);

        AppUtils.Helpers.setTextAndSelectEnd(titleEditText, title);
        AppUtils.Helpers.setTextAndSelectEnd(urlEditText, url);

        builder.setView(editCatalogView);

        NavigationItem listener = new NavigationItem(this, titleEditText, urlEditText, opdsDocument);
        builder.setPositiveButton(opdsDocument == null ? R.string.create : R.string.save_label, listener);
        builder.setNegativeButton(R.string.cancel_label, listener);

        final AlertDialog dialog = builder.create();

        AppUtils.Helpers.showDialogOnUi(this, dialog, false);

        // Disable button when URL is invalid
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // On create the URL is empty, so saving stays disabled until something parseable is typed.
        positiveButton.setEnabled(isValidUrl(url));

        // Re-validates on every edit, so the button follows the current text.
        urlEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                positiveButton.setEnabled(isValidUrl(s.toString()));
            }
        });
    }

    @BindView(R.id.google_ads)
    @Nullable
    public
    AdView adView;

    @BindView(R.id.listview)
    public ListView listView;

    @BindString(R.string.stores)
    public String storesCategoryTitle;
    @BindString(R.string.my_purchases)
    public String myPurchasesCategoryTitle;
    @BindString(R.string.my_stores)
    public String myFeedsCategoryTitle;

    @BindView(R.id.suggested_stores)
    @Nullable
    public HorizontalListView suggestedStores;

    /**
     * Builds a new gallery controller on each call and empties the header first, so a repeat call
     * replaces the rows rather than adding to them.
     */
    public final void populateGalleries() {
        galleryAdapter = new OpdsGalleryController(this, imageLoader, true, null);
        galleryAdapter.itemClickListener = new BuyClickListener(this);
        galleryAdapter.bookClickListener = new DownloadClickListener(this, imageLoader);
        galleryAdapter.entryListener = new OpdsHomeEntryListener(this);

        if (suggestedContainer != null) {
            suggestedContainer.removeAllViews();
        }

        List<DocumentReader> suggested = catalogRepository.findByType(true, OpdsType.SUGGESTED_STORE);

        // The suggested-stores strip is inflated only when suggested stores exist; clicking one
        // goes to StartSelectionTask.
        if (!suggested.isEmpty()) {
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.suggested_stores_gallery, null);
            suggestedContainer.addView(view);

            if (view != null) {
                SuggestedStoreAdapter suggestedStoreAdapter = new SuggestedStoreAdapter(this, suggested);
                // The list lives in the gallery just inflated, not in the activity's own layout.
                suggestedStores = (HorizontalListView) view.findViewById(R.id.suggested_stores);
                suggestedStores.setAdapter(suggestedStoreAdapter);
                suggestedStores.setOnItemClickListener(new StartSelectionTask(this));
            }
        }

        // The gallery rows are all HOME_GALLERY documents plus the first generic GALLERY document,
        // if any, ordered by the reverse of the repository comparator.
        List<DocumentReader> suggestedGalleries = catalogRepository.findByType(true, OpdsType.HOME_GALLERY);
        List<DocumentReader> genericGalleries = catalogRepository.findByType(false, OpdsType.GALLERY);

        if (genericGalleries.size() > 0) {
            suggestedGalleries.add(genericGalleries.get(0));
        }

        Collections.sort(suggestedGalleries, Collections.reverseOrder(catalogRepository.comparator));

        // Each row is inflated against the container for its layout params, without being
        // attached, then bound to its URL and appended.
        for (DocumentReader gallery : suggestedGalleries) {
            DocumentReader progress = gallery.getProgressListener();
            String url = gallery.url;
            View galleryView = galleryAdapter.inflater.inflate(R.layout.opds_gallery_container, suggestedContainer, false);
            galleryAdapter.bind(progress, galleryView, url);
            suggestedContainer.addView(galleryView);
        }
    }

    public final void openCatalog(DocumentReader catalog) {
        // The catalog URL travels through intentFor, while the title and id go as the "TITLE" and
        // "ID" extras.
        Intent i = OpdsViewerActivity.intentFor(this, catalog.url);
        i.putExtra("TITLE", catalog.title);
        i.putExtra("ID", catalog.id);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BookariApplication app = this.application;
        this.catalogRepository = app.libraryManager.opdsService;
        imageLoader = new OpdsClientApi(app);
        // The header is added before setAdapter, and populateGalleries fills it later.
        suggestedContainer = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        suggestedContainer.setLayoutParams(params);
        suggestedContainer.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(suggestedContainer);
        // The adapter reports create and delete requests back through this activity's
        // CollectionActionListener methods.
        catalogAdapter = new CollectionAdapter(this, buildRootCollection());
        catalogAdapter.listener = this;
        listView.setAdapter(catalogAdapter);

        // A tap goes to HighlightSelectionTask and a long press to OpdsLongClickListener.
        listView.setOnItemClickListener(new HighlightSelectionTask(this));

        OpdsLongClickListener longClickListener = new OpdsLongClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);

        populateGalleries();
    }

    @Override
    public void onStart() {
        super.onStart();
        // CatalogStartTask is deferred until the application reports it has finished initializing.
        runAfterApplicationInitialized(new CatalogStartTask(this));
    }

    @Override
    public void onCreateNewOpds() {
        showCatalogDialog(null);
    }

    @Override
    public void onDeleteSelectedOpds() {
        // The confirmation message shows how many documents are in the adapter's current
        // selection. Yes hands a SyncContext to DeleteConfirmListener; no, or cancelling, goes to
        // CancelDialogListener.
        final SyncContext controller = new SyncContext(this);
        final Set<DocumentReader> selectedDocuments = catalogAdapter.selected;

        final AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this);
        builder.setTitle(getString(R.string.deleting));
        builder.setMessage(String.format(getString(R.string.confirm_delete_selected_catalogs), Integer.toString(selectedDocuments.size())));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, controller));
        builder.setNegativeButton(R.string.no, new CancelDialogListener(this));
        AppUtils.Helpers.showDialogOnUi(this, builder.create(), false);
    }

    /**
     * Keeps the same adapter and swaps in a fresh tree, so the list's listeners stay attached.
     */
    public final void refreshCatalogs() {
        this.catalogAdapter.setRootCollection(buildRootCollection());
        populateGalleries();
    }

    @Override
    public void onLoadingDataFinished() {
        super.onLoadingDataFinished();
        refreshCatalogs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Selection clearing waits for application initialization, like the start task.
        runAfterApplicationInitialized(new ClearSelectionTask(this));
    }
}
