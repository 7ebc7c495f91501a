/*
 * Shows the details of one OPDS catalog entry: its text fields, cover, price or free label,
 * supported formats, acquisition buttons, share buttons for shared books, and any related
 * galleries. intentFor stores the entry in the static entriesById map under its id and puts only
 * that id in the intent. onCreate looks the entry up, falling back to OpdsEntry.EMPTY, then builds
 * the click listeners and the supported-format source before bindViews reads them. If the entry
 * has an alternate OPDS entry link, onCreate then starts a BookInfosEntryLoader on it. onStop
 * drops the map entry once the screen is finishing, and reloadFeed closes the screen with
 * RESULT_OK.
 */
package com.ixrovel.android.opds.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.date.DateFormatFactory;
import app.eula.AppUtils;
import app.documents.tasks.BookImporter;
import app.opds.actions.BuyClickListener;
import app.opds.actions.DownloadClickListener;
import app.opds.actions.EntryTag;
import app.opds.gallery.LinkTitleResolver;
import app.opds.gallery.OpdsClientApi;
import app.opds.gallery.OpdsGalleryController;
import app.opds.gallery.OpdsLinkButtons;
import app.opds.ui.BookInfosEntryListener;
import app.opds.ui.BookInfosEntryLoader;
import core.reader.app.opds.ui.HeaderImageClickListener;
import app.opds.ui.PurchaseClickListener;
import app.opds.ui.share.AcceptRequestHandler;
import app.opds.ui.share.AcceptToastHandler;
import app.opds.ui.share.DeclineToastHandler;
import app.opds.ui.share.InvitationClickListener;
import app.ui.util.ViewUtils2;
import app.opds.model.DocumentReader;
import app.opds.feed.OpdsLink;
import app.io.zip.StringUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.opds.model.OpdsEntry;
import com.ixrovel.util.network.MnoHttpClient;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OpdsBookInfosActivity extends MnoActivity implements InvitationClickListener.FeedReloadListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the value getTitleText returns.
     */
    private static final String TAG = "OpdsBookInfosActivity";
    /**
     * Entries are added by intentFor and removed in onStop once the screen is finishing, so a
     * screen recreated from the same intent still finds its entry. An entry with a null id is never
     * stored, so its screen opens with OpdsEntry.EMPTY.
     */
    public static final Map<String, OpdsEntry> entriesById = new HashMap<>();
    /**
     * Intent extra key under which intentFor stores the entry id and onCreate reads it back.
     */
    private static final String OPDS_ENTRY_ID = "OPDS_ENTRY_ID";

    /**
     * All four listeners are created in onCreate before bindViews runs. buyListener serves the
     * acquisition buttons, the cover button and the free label; the three share listeners serve
     * the accept, decline and buy buttons of a shared-book entry.
     */
    public View.OnClickListener buyListener;
    public View.OnClickListener acceptShareListener;
    public View.OnClickListener declineShareListener;
    public View.OnClickListener buyShareListener;
    /**
     * Assigned in onCreate from the application's bookImporter; bindViews offers EPUB and PDF
     * links only for mimetypes it reports as supported.
     */
    public BookImporter supportedFormats;

    /**
     * Not null after onCreate, because a missing id or a map miss falls back to OpdsEntry.EMPTY.
     */
    public OpdsEntry entry;

    public View downloadTable;
    public View headerMask;
    public View nestedScrollView;
    public ImageView headerImage;
    /**
     * Set by bindViews to true when the entry is free, has a downloadable link, or has a cover
     * link; it then mirrors the download table's visibility.
     */
    public boolean downloadVisible;
    public final DateFormatFactory formatter = DateFormatFactory.getInstance();

    public boolean initialized2 = false;

    /**
     * Entries sharing an id overwrite each other in the map, so an open screen and a newly opened
     * one with the same id both resolve to the entry stored last.
     */
    public static Intent intentFor(final Context context, final OpdsEntry entry) {
        final Intent intent = new Intent(context, OpdsBookInfosActivity.class);
        if (entry.id != null) {
            // Storing data into associative array
            entriesById.put(entry.id, entry);
            intent.putExtra(OPDS_ENTRY_ID, entry.id);
        }
        return intent;
    }

    /**
     * Needs setContentView, the listeners and supportedFormats in place first. It empties the link
     * and gallery containers before refilling them, so a repeated call does not duplicate their
     * buttons or galleries.
     */
    public void bindViews() {
        showText(R.id.title_view, entry.title);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(entry.title);
        }

        ExpandableTextView description = (ExpandableTextView) findViewById(R.id.description);
        Button acceptShareButton = (Button) findViewById(R.id.accept_share);
        Button declineShareButton = (Button) findViewById(R.id.decline_share);
        Button buyShareButton = (Button) findViewById(R.id.buy_share);
        View link_buttons = findViewById(R.id.download_container);
        // A shared-book entry hides the download container and wires up the three share buttons
        // instead. For other entries the share buttons keep the visibility the layout gives them.
        boolean isDealRequest = entry.getViewType() == OpdsEntry.OpdsDocumentViewType.SHARED_BOOK;
        ViewUtils2.setVisibilityFlag(link_buttons, !isDealRequest);
        if (isDealRequest) {
            bindShareButton(acceptShareButton, entry, entry.getLinks().acceptShareLink, acceptShareListener);
            bindShareButton(declineShareButton, entry, entry.getLinks().declineShareLink, declineShareListener);
            bindShareButton(buyShareButton, entry, entry.getLinks().buyShareLink, buyShareListener);
        }

        // Content is preferred over summary, and either one is rendered as HTML. When both are
        // null, the description view and its separator are hidden.
        String descriptionText = entry.content;

        if (descriptionText == null) {
            descriptionText = entry.summary;
        }

        if (descriptionText != null) {
            description.setText(Html.fromHtml(descriptionText));
        } else {
            ViewUtils2.setGone(description);
            View descriptionSeparator = findViewById(R.id.description_separator);
            ViewUtils2.setGone(descriptionSeparator);
        }

        showText(R.id.author, entry.authorNames());
        String xmlString = entry.publisher;
        // A null publisher becomes an empty string, so the publisher view stays visible but blank
        // rather than being hidden by showText.
        String publisherText = "";
        if (xmlString != null) {
            publisherText = xmlString;
        }
        showText(R.id.publisher, publisherText);

        // The language code becomes a display name in the device's default locale; for example,
        // "fr" shows as "French" on an English device. A null language passes null, which hides
        // the view.
        Locale locale = null;

        // Currently contains language code
        if (entry.language != null) {
            locale = new Locale(entry.language);
        }
        showText(R.id.language_value, locale != null ? locale.getDisplayLanguage() : entry.language);

        showText(R.id.pages, entry.categoriesText());

        // "---" is kept when published is empty or does not parse. The pattern reads a date and a
        // time joined by 'T'. Parsing starts at the beginning and ignores trailing text, so any
        // zone suffix is dropped and the default time zone is used.
        String publishedDate = "---";
        String published = entry.published;
        if (StringUtils.isNotEmpty(published)) {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date;
            try {
                date = isoFormat.parse(published);
            } catch (ParseException e) {
                Log.i("OpdsView", "Exception opds date " + e.getMessage());
                date = null;
            }
            if (date != null) {
                // The formatter call runs while holding the activity's monitor.
                synchronized (this) {
                    publishedDate = formatter.dateFormat(2).format(date);
                }
            }
        }
        showText(R.id.published_date, publishedDate);

        headerImage = (ImageView) findViewById(R.id.header_background_image);
        headerImage.setOnClickListener(new HeaderImageClickListener(this));

        nestedScrollView = findViewById(R.id.nested_scroll_view);
        headerMask = findViewById(R.id.header_background_image_mask);

        int headerImageWidth = headerImage.getWidth();
        int headerImageHeight = headerImage.getHeight();

        // The cover URL is the image link's href, or null when the entry has none; the loaded
        // drawable is set on the header image.
        OpdsLink imageLink = entry.getLinks().imageLink();
        AppUtils.Helpers.loadCoverUrl(
                headerImage,
                null,
                imageLink != null ? imageLink.href : null,
                this,
                headerImage::setImageDrawable
        );

        Button linkTitlesView = (Button) findViewById(R.id.tags);
        linkTitlesView.setText(entry.linkTitles());
        // The tags button is shown only when linkTitles is non-empty.
        ViewUtils2.setVisibilityFlag(linkTitlesView, !StringUtils.isEmpty(entry.linkTitles()));

        ViewGroup linkContainer = (ViewGroup) findViewById(R.id.download_container);
        downloadTable = findViewById(R.id.download_container_table);
        linkContainer.removeAllViews();
        OpdsLinkButtons linkButtons = new OpdsLinkButtons(getLayoutInflater(), linkContainer, this, new LinkTitleResolver(this));

        TextView formatsTextView = (TextView) findViewById(R.id.formats);
        TextView priceTextView = (TextView) findViewById(R.id.price);
        TextView freeTextView = (TextView) findViewById(R.id.free);

        ArrayList<String> currentFormats = new ArrayList<>();

        // free stays true unless a buyable acquisition link is found, and stays true if
        // priceTextView is absent, since the loop is then skipped. Each buyable link overwrites
        // the price only while the last one shown did not support EPUB. Example: with A (buyable,
        // PDF only) then B (buyable, EPUB), B's price and listener win, and any later link is
        // ignored; with A supporting EPUB first, A is kept.
        boolean free = true;
        boolean downloadable = entry.hasDownloadableLink();
        if (priceTextView != null && entry.getLinks().acquisitionLinks.size() > 0) {
            boolean freeEpub = false;
            for (OpdsLink link : entry.getLinks().acquisitionLinks) {
                if (link.isBuyable()) {
                    if (!freeEpub) {
                        showText(R.id.price, link.price());
                        priceTextView.setOnClickListener(new PurchaseClickListener(this, link));
                        freeEpub = link.supportsMimetype(Mimetypes.EPUB.mimetype);
                        free = false;
                    }
                }
            }
        }
        // At this point the price and the free label are mutually exclusive; the free label's
        // visibility is decided again further down.
        ViewUtils2.setVisibilityFlag(priceTextView, !free);
        ViewUtils2.setVisibilityFlag(freeTextView, free);

        OpdsLink coverLink = entry.firstImageLink();
        // A format's link is taken only when the importer supports its mimetype. Extensions are
        // listed EPUB first, then PDF, joined by ", ", and the formats area is hidden when neither
        // is present.
        OpdsLink epub = supportedFormats.isSupportedMimetype(Mimetypes.EPUB.mimetype) ? entry.epubLink() : null;
        OpdsLink pdf = supportedFormats.isSupportedMimetype(Mimetypes.PDF.mimetype) ? entry.pdfLink() : null;

        if (epub != null) {
            currentFormats.add(Mimetypes.EPUB.extension);
        }

        if (pdf != null) {
            currentFormats.add(Mimetypes.PDF.extension);
        }

        if (currentFormats.size() > 0) {
            formatsTextView.setText(StringUtils.join(currentFormats, ", "));
        }

        ViewUtils2.setVisibilityFlag(findViewById(R.id.formats_area), currentFormats.size() > 0);

        // The download table shows whenever any button below may be bound: the free or
        // downloadable case, or a cover link.
        this.downloadVisible = free || downloadable || coverLink != null;
        ViewUtils2.setVisibilityFlag(downloadTable, this.downloadVisible);

        // The PDF button is bound before the EPUB one, and an unsupported or absent format passes
        // null. The free label stays visible only when the entry is free and has an EPUB link.
        // Clicking it sends an EntryTag for that EPUB link to buyListener, the same route as the
        // buttons.
        if (free || downloadable) {
            linkButtons.bindLinkButton(R.layout.opds_buy_btn_bookinfos, entry, pdf, buyListener);
            linkButtons.bindLinkButton(R.layout.opds_buy_btn_bookinfos, entry, epub, buyListener);

            ViewUtils2.setVisibilityFlag(freeTextView, free && freeTextView != null && epub != null);
            if ((freeTextView != null) && (epub != null)) {
                freeTextView.setText(R.string.opds_free);
                freeTextView.setTag(new EntryTag(entry, epub));
                freeTextView.setOnClickListener(buyListener);
            }
        }

        // A cover link gets its own button through the same buyListener, independent of price.
        if (coverLink != null) {
            linkButtons.bindLinkButton(R.layout.opds_buy_btn_bookinfos, entry, coverLink, buyListener);
        }

        // For each gallery link, a gallery view titled with the link's title is added, and a fresh
        // OpdsGalleryController with its own OpdsClientApi and listeners is bound to the link's
        // URL.
        ViewGroup galleryContainer = (ViewGroup) findViewById(R.id.additional_galleries);
        galleryContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (OpdsLink link : entry.getLinks().all) {
            if (link.isGallery()) {
                View gallery = inflater.inflate(R.layout.opds_gallery_container, null);
                TextView titleView2 = (TextView) gallery.findViewById(R.id.title_view);
                titleView2.setText(link.title);

                galleryContainer.addView(gallery);

                OpdsClientApi imageLoader = new OpdsClientApi(application);
                OpdsGalleryController adapter = new OpdsGalleryController(this, imageLoader, false, null);
                adapter.itemClickListener = new BuyClickListener(this);
                adapter.bookClickListener = new DownloadClickListener(this, imageLoader);
                adapter.entryListener = new BookInfosEntryListener(this);

                DocumentReader reader = new DocumentReader(link.title, link.href);
                adapter.bind(reader.getProgressListener(), gallery, reader.url);
            }
        }
    }

    /**
     * The tag and listener are set only when both the button and the link exist; the button's
     * visibility follows the link alone.
     */
    public final void bindShareButton(Button b, OpdsEntry entry, OpdsLink link, View.OnClickListener listner) {
        if (b != null && link != null) {
            b.setTag(new EntryTag(entry, link));
            b.setOnClickListener(listner);
        }
        ViewUtils2.setVisibilityFlag(b, link != null);
    }

    /**
     * A null text hides the view; any non-null text, including an empty one, shows it.
     */
    public void showText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        ViewUtils2.setVisibilityFlag(view, text != null);
        if (text != null) view.setText(text);
    }

    public void setEntry(OpdsEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "Clicked " + v.getId());
        // Only the open-book view is handled, and it just closes this screen; other ids are
        // logged.
        switch (v.getId()) {
            case R.id.bookinfos_open_book:
                finish();
                break;

            default: {
                Log.i(TAG, "Unhandled view " + v);
            }
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.bookinfos_toolbar;
    }

    @Override
    public String getTitleText() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null extra (an entry without an id) or a map miss makes HashMap.get return null, which
        // leads to OpdsEntry.EMPTY below.
        String entryId = getIntent().getStringExtra(OPDS_ENTRY_ID);
        this.entry = entriesById.get(entryId);

        if (this.entry == null) {
            this.entry = OpdsEntry.EMPTY;
        }

        // The listeners and supportedFormats are created here because bindViews, called after
        // setContentView, attaches and reads them.
        final MnoHttpClient httpClient = MnoHttpClient.getInstance();
        OpdsClientApi imageLoader = new OpdsClientApi(application);
        buyListener = new DownloadClickListener(this, imageLoader);
        acceptShareListener = new AcceptToastHandler(this, this, httpClient);
        declineShareListener = new DeclineToastHandler(this, this, httpClient);
        buyShareListener = new AcceptRequestHandler(this, this, httpClient);
        supportedFormats = BookariApplication.instance.bookImporter;
        // Android requires window features to be requested before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.bookinfos_main_opds);
        bindViews();

        // The loop does not break, so when several links match both the exact type and rel
        // "alternate", the last one is used.
        OpdsLink alternate = null;

        for (OpdsLink link : this.entry.getLinks().all) {
            boolean isAlternate = "application/atom+xml;type=entry;profile=opds-catalog".equals(link.type) && "alternate".equals(link.rel);

            if (isAlternate) {
                alternate = link;
            }
        }

        if (alternate != null) {
            String url = alternate.href;
            final BookInfosEntryLoader entryLoader = new BookInfosEntryLoader(url);
            entryLoader.execute(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home/up item closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The entry is dropped only when the screen is finishing; a screen stopped to be recreated
     * (a device rotation) keeps it for its next instance.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (this.entry != null && isFinishing())
            entriesById.remove(this.entry.id);
    }

    @Override
    public void reloadFeed() {
        // A FeedReloadListener callback: it tells the caller to reload by returning RESULT_OK,
        // then closes.
        setResult(RESULT_OK);
        finish();
    }
}
