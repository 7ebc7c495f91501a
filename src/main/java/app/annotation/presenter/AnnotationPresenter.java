/*
 * Binds annotation data into detail and list views on top of the generic document presenter. The
 * constructor decodes the shared icons once and takes its services from the activity's app model,
 * cast to LibraryDataManager. For dictionary words, bindDictionaryIcon resolves the dictionary and
 * returns it. bindContent and bindHighlightedText take that result, so callers run the icon
 * binding first. A web dictionary page reports its own height through WebResizeBridge, and
 * WebHeightRunnable applies that height on the UI thread. The cloud status is looked up on an I/O
 * thread and written back on the main thread. Comment counts are cached per document id in
 * commentCounts.
 */
package app.annotation.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.BookInfosStore;
import app.book.open.OpenBookUtil;
import app.sharing.ShareServiceApi;
import app.book.open.CloudDocumentService;
import app.cloud.client.CloudService;
import app.database.SqliteTemplate;
import app.document.service.CommentService;
import app.document.service.GenericDocumentService;
import app.document.service.GenericDocumentService2;
import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryService;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.LibraryDataManager;
import app.library.adapters.book.CommentAdapter;
import app.library.document.DocumentApi;
import app.notes.export.NoteFileManager;
import app.reader.callbacks.ReaderWebViewClient;
import app.reader.request.AnnotationNode;
import app.reader.request.OpenBookRequest;
import app.share.avatar.AndroidUserAvatarUtils;
import app.web.download.ProgressChromeClient;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.view.HighlightTextView;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import static app.ui.util.ViewUtils2.getImageBounds;
import static app.ui.util.ViewUtils2.resolveColorAttr;
import static app.ui.util.ViewUtils2.resolveResourceAttr;
import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setImageColorFilter;
import static app.ui.util.ViewUtils2.setTextAndVisibility;
import static app.ui.util.ViewUtils2.setTextIfTextView;
import static app.ui.util.ViewUtils2.setVisibilityFlag;
import static app.ui.util.ViewUtils2.setVisible;

public class AnnotationPresenter extends DocumentPresenter {
    /**
     * Fallback image for another member's avatar while it loads or when none is available.
     */
    public Drawable defaultAvatar;
    /**
     * Decoded once in the constructor and reused for every WEB-type dictionary icon.
     */
    public final Bitmap dicoWebIcon;
    /**
     * Decoded once in the constructor and reused for every APPLICATION-type dictionary icon.
     */
    public final Bitmap dicoAppIcon;
    public final BookInfosStore libraryService;
    public final CloudService sharingService2;
    /**
     * Provides the comment DAO and the per-document count cache read by bindCommentCount, and
     * backs the comment tree built in setupComments.
     */
    public final CommentService<Annotation> commentCounts;
    public final DictionaryService dictionaryService;

    // bridge the page calls with its height so the web view can be resized
    public class WebResizeBridge {
        public SafeStdWebView webView;

        /**
         * Consulted on each resize call; its name decides whether the report is ignored.
         */
        public Dictionary dictionary;

        public WebResizeBridge(SafeStdWebView webView, Dictionary dictionary) {
            this.webView = webView;
            this.dictionary = dictionary;
        }

        AnnotationPresenter getPresenter() {
            return AnnotationPresenter.this;
        }

        /**
         * Called from page script as MyApp.resize(...), after onPageFinished injects that call.
         * Interface calls arrive off the UI thread, so the layout change is posted to the
         * activity's UI thread.
         */
        @JavascriptInterface
        public void resize(final float height) {
            // Dictionaries named "GOOGLE", in any letter case, keep their current height.
            if (dictionary.getName().equalsIgnoreCase("GOOGLE")) {
                return;
            }
            activity.runOnUiThread(new WebHeightRunnable(this, height));
        }
    }

    public AnnotationPresenter(MnoActivity activity, GenericDocumentService documentService, ShareServiceApi sharingService, CloudDocumentService shareService) {
        super(activity, documentService, sharingService, shareService);
        this.defaultAvatar = AppCompatResources.getDrawable(activity, R.drawable.default_avatar_icon);
        this.dicoWebIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dico_web);
        this.dicoAppIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.dico_app);

        this.libraryService = ((LibraryDataManager) activity.getAppModel()).bookSynchronizer;
        this.sharingService2 = ((LibraryDataManager) activity.getAppModel()).cloudService;
        this.commentCounts = ((LibraryDataManager) activity.getAppModel()).annotationCommentService;
        this.dictionaryService = ((LibraryDataManager) activity.getAppModel()).dictionaryService;
    }

    @Override
    public BookInfos getBookInfos(DocumentApi document) {
        Annotation annotation = (Annotation) document;
        // The annotation's pageIndex is used as the id for the book lookup; a null id gives no
        // book.
        final Integer bookId = annotation.pageIndex;

        return bookId == null ? null : (BookInfos) ((GenericDocumentService2) this.libraryService).getDocumentById(bookId);
    }

    @Override
    public void setCloudStatus(DocumentApi annotation, TextView cloudStatusView, boolean withDynamicState) {
        bindCloudStatus((Annotation) annotation, cloudStatusView);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    public final void setupComments(Annotation annotation, RecyclerView commentListView, TextView commentsCount, View addCommentLayout) {
        // Builds the comment tree for this annotation; its children decide whether the list is
        // shown at all.
        AnnotationNode annotationNode = new AnnotationNode(commentCounts, annotation);
        // The same task, holding the count view, list and form, is handed to the adapter for long
        // presses on comments.
        final StartSelectionTask longPressTask = new StartSelectionTask(this, annotation, commentsCount, commentListView, addCommentLayout);
        commentListView.setAdapter(new CommentAdapter(commentListView.getContext(), library, commentCounts, annotationNode, longPressTask));
        setVisibilityFlag(commentListView, annotationNode.children.size() > 0);
    }

    public final void openOnReader(Annotation annotation, BookInfos bookInfos) {
        String message = "===== openOnReader, document: " + annotation;
        // Opens only when the annotation has a start page and the book is known; otherwise the
        // call does nothing. The activity's finish is passed as the request's action.
        if (annotation.hasStartPageIndex() && bookInfos != null) {
            OpenBookUtil.openBook(OpenBookRequest.createWithAction(activity, bookInfos, MnoActivityType.Note, annotation, activity::finish, true));
        }
    }

    public void openSketchEditor(Annotation annotation) {
        Activity activity = this.activity;
        Intent i = new Intent(activity, DrawNoteActivity.class);
        // The annotation's documentId is sent as the NOTE_ID extra.
        i.putExtra("NOTE_ID", annotation.documentId);
        activity.startActivity(i);
    }

    public void bindContent(TextView noteContentText, ImageView sketchNoteThumbnailView, ImageView bigSketchThumbnailView, Annotation document, boolean contentTextViewAlwaysVisible, Dictionary dictionary) {
        // The thumbnail is shown only for sketches, before the switch decides how the text view is
        // treated.
        setVisibilityFlag(sketchNoteThumbnailView, document.getContentType() == ContentType.SKETCH);
        boolean noteContentNotEmpty = StringUtils.isNotBlank(document.contentText);

        switch (document.getContentType()) {
            // An empty note hides the text view even when contentTextViewAlwaysVisible is set.
            case EMPTY:
                setGone(noteContentText);
                break;
            case SKETCH:
                bindSketchThumbnail(noteContentText, sketchNoteThumbnailView, bigSketchThumbnailView, document);
                break;
            case TEXT:
                setTextIfTextView(noteContentText, document.contentText);
                // Example: a blank TEXT note stays visible when contentTextViewAlwaysVisible is
                // true and is hidden when it is false.
                setVisibilityFlag(noteContentText, noteContentNotEmpty || contentTextViewAlwaysVisible);
                break;
            case WORD:
                // Only a non-embedded dictionary takes over display of the word. With an embedded
                // dictionary, or none, the stored contentText is shown as plain text.
                boolean useDictionary = dictionary != null && dictionary.type != DictionaryType.EMBEDDED;

                if (!useDictionary) {
                    setTextIfTextView(noteContentText, document.contentText);
                    // Made unfocusable so a word's stored text is only displayed, not edited.
                    noteContentText.setFocusable(false);
                }
                // Example: a WORD note with text and a WEB dictionary hides the text view, since
                // the dictionary view shows the entry.
                setVisibilityFlag(noteContentText, noteContentNotEmpty && !useDictionary);
                break;
        }
    }

    public void bindSketchThumbnail(TextView noteContentText, ImageView sketchNoteThumbnailView, ImageView bigSketchThumbnailView, Annotation document) {
        final NoteFileManager noteFileManager = NoteFileManager.instance;
        Activity activity = this.activity;

        // The bitmap is looked up by documentId; when none is found, the themed placeholder below
        // is used instead.
        Bitmap bitmap = noteFileManager.loadNoteBitmap(document.documentId);
        Drawable image = bitmap != null ? new BitmapDrawable(activity.getResources(), bitmap) : null;
        if (image == null) {
            // The placeholder drawable comes from the theme attribute, so it follows the current
            // theme.
            int defaultImage = resolveResourceAttr(activity, R.attr.note_sketch_thumbnail);
            image = AppCompatResources.getDrawable(activity, defaultImage);
        }

        if (sketchNoteThumbnailView != null) {
            sketchNoteThumbnailView.setImageDrawable(image);
            // Clicking either thumbnail opens the sketch editor for this annotation.
            sketchNoteThumbnailView.setOnClickListener(new OpenSketchEditorListener(this, document));
        }
        if (bigSketchThumbnailView != null) {
            bigSketchThumbnailView.setImageDrawable(image);
            bigSketchThumbnailView.setOnClickListener(new OpenSketchEditorListener(this, document));
        }

        setVisibilityFlag(sketchNoteThumbnailView, image != null);
        // A sketch is shown as an image only, so the text view is always hidden here.
        setGone(noteContentText);
    }

    public void bindTitle(Annotation annotation, TextView annotationTitle, boolean always) {
        annotationTitle.setText(annotation.title);
        // WORD annotations never show a title. Other types show it when always is true; otherwise
        // only when the content type is not empty.
        setVisibilityFlag(annotationTitle, annotation.getContentType() != ContentType.WORD && (always || !annotation.getContentType().isEmpty()));
    }

    public Dictionary bindDictionaryIcon(Annotation document, ImageView dicoTypeIcon, SafeStdWebView remoteWebView, ProgressBar progressBar, View remoteWebViewContainer) {
        // Only a WORD annotation with an endPageIndex has a dictionary, looked up by that index;
        // every other case returns null.
        Dictionary dictionary = document.getContentType() == ContentType.WORD && document.endPageIndex != null ? dictionaryService.getById(document.endPageIndex) : null;

        if (remoteWebView != null) {
            // The client and bridge are attached even when no page will load, so a later page can
            // still report its height.
            remoteWebView.setWebViewClient(new ReaderWebViewClient(activity) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs script in the loaded page that measures the body height and passes it
                    // to the bridge registered below as "MyApp".
                    remoteWebView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                }
            });
            // Drives the progress bar from the page's loading progress.
            remoteWebView.setWebChromeClient(new ProgressChromeClient(progressBar));
            remoteWebView.addJavascriptInterface(new WebResizeBridge(remoteWebView, dictionary), "MyApp");
        }

        // Hidden up front so that any annotation without a WEB or APPLICATION dictionary leaves
        // the icon gone.
        setGone(dicoTypeIcon);

        if (dicoTypeIcon != null && document.getContentType() == ContentType.WORD && dictionary != null) {
            Bitmap icon;
            switch (dictionary.type) {
                case WEB:
                    icon = dicoWebIcon;
                    break;
                case APPLICATION:
                    icon = dicoAppIcon;
                    break;
                default:
                    icon = null;
            }

            if (icon != null) {
                setVisible(dicoTypeIcon);
                dicoTypeIcon.setImageBitmap(icon);

                final DictionaryType dictionaryType = dictionary.type;

                if (dictionaryType == DictionaryType.WEB && remoteWebView != null) {
                    // For a web dictionary, the note's contentText is the address that is loaded.
                    final String url = document.contentText;
                    Log.i("AnnotationPresenter", "Open url " + url);
                    // Without a connection the page is not loaded and the container stays hidden;
                    // a dialog tells the user that internet is needed.
                    if (!NetworkUtils.instance.isMobileConnected()) {

                        AppUtils.Helpers.showInternetNeededDialog(activity);
                    } else {
                        // The container is shown before loading; a failure to load is only logged.
                        try {
                            setVisible(remoteWebViewContainer);
                            remoteWebView.loadUrl(url);
                        } catch (Throwable t) {
                            Log.i("AnnotationPresenter", "Le site n'est pas opérationnel " + t, t);
                        }
                    }
                } else if (dictionary.type == DictionaryType.APPLICATION) {
                    // An application dictionary is opened by tapping the icon.
                    dicoTypeIcon.setOnClickListener(new OpenAppDictionaryListener(this, document));
                }
            }
        }
        return dictionary;
    }

    public void bindHighlightedText(HighlightTextView highLightText, View highlightedTextArea, View bubbleArea, Annotation document, Dictionary dictionary) {
        if (highLightText != null) {
            // Cleared first so the WORD branch below sees only text set for a highlight in this
            // pass.
            highLightText.setText("");
            setVisibilityFlag(highLightText, document.isHighlight());
            setVisibilityFlag(highlightedTextArea, document.isHighlight() || document.getContentType() == ContentType.WORD);

            // lets bind the text
            if (document.isHighlight()) {
                // The highlighted passage is passed through abbreviate with a limit of 256; a null
                // result becomes an empty string, and blank text is not set.
                final String text = StringUtils.abbreviate(document.text, 256);
                String abbreviated = text == null ? "" : text;
                if (StringUtils.isNotBlank(abbreviated)) {
                    setTextAndVisibility(highLightText, abbreviated);
                }
            }

            if (document.getContentType() == ContentType.WORD && document.endPageIndex != null) {
                if (dictionary != null) {
                    String dicName = dictionary.getDisplayName();
                    String trimmedText = StringUtils.trimToNull(highLightText.getText().toString());
                    // Example: display name "Lexicon" and no highlight text give "Lexicon: "
                    // followed by the annotation title; a non-blank highlight text is used instead
                    // of the title.
                    String text = dicName + ": " + (trimmedText == null ? document.title : trimmedText);
                    setTextAndVisibility(highLightText, text);

                    if (dictionary.type == DictionaryType.APPLICATION) {
                        highLightText.setOnClickListener(new OpenDictionaryTextListener(this, document));
                    }
                }
                // WORD entries always get the highlight style here, but a visible view has its
                // style reset to the annotation's own style below.
                highLightText.setHighlightStyle(HighlightStyle.STYLE_HIGHLIGHT);
            }

            highLightText.updateTextColor();

            int bubbleColor;
            // The bubble area follows the final visibility of the highlight text, including
            // changes made by setTextAndVisibility above.
            bubbleArea.setVisibility(highLightText.getVisibility());

            if (highLightText.getVisibility() == View.VISIBLE) {
                if (document.getContentType() != ContentType.WORD) {
                    bubbleColor = document.getColor();
                } else {
                    bubbleColor = resolveColorAttr(activity, R.attr.lexiconBgColor);
                }
                // Forces full opacity: a colour stored as 0x00FFEE00 is applied as 0xFFFFEE00.
                highLightText.setHighlightColor(0xff000000 | bubbleColor);
                highLightText.setHighlightStyle(document.getHighlightStyle());

                // The highlight style tints both areas with a colour derived from the bubble
                // colour; every other style uses the theme's track colour instead.
                if (document.getHighlightStyle() == HighlightStyle.STYLE_HIGHLIGHT) {
                    bubbleArea.setBackgroundColor(AppUtils.Helpers.toHighlightColor(bubbleColor));
                    highlightedTextArea.setBackgroundColor(AppUtils.Helpers.toHighlightColor(bubbleColor));
                } else {
                    int lineColor = resolveColorAttr(activity, R.attr.trackBgColor);
                    bubbleArea.setBackgroundColor(lineColor);
                    highlightedTextArea.setBackgroundColor(lineColor);
                }
            }
        }
    }

    public void bindCommentCount(Annotation annotation, TextView nbCommentsTextView, boolean annotationPage, RecyclerView commentListView, View commentForm) {
        if (nbCommentsTextView != null) {
            // top-level comments of the document, cached per document id
            Integer documentId = annotation.documentId;
            int nbComments;
            if (documentId == null) {
                // An unsaved annotation (null id) has no comments and is never looked up.
                nbComments = 0;
            } else {
                nbComments = commentCounts.idIndex.get(documentId.intValue());
                // A cached zero counts as not cached, so an annotation with no comments is queried
                // again on every bind.
                if (nbComments == 0) {
                    nbComments = ((SqliteTemplate) commentCounts.commentDao.database)
                            .queryForInteger("SELECT count(id) FROM comment WHERE documentId = ?1  AND (answerToId IS NULL OR answerToId = 0)",
                            new Object[]{annotation.documentId});
                    commentCounts.idIndex.put(annotation.documentId, nbComments);
                }
            }
            nbCommentsTextView.setText(AppUtils.Helpers.formatPageCount(activity, nbComments));
            if (annotationPage && commentListView != null) {
                // The listener gets the count computed here; it does not reread the count later.
                nbCommentsTextView.setOnClickListener(new HighlightSelectionTask(this, annotation, nbCommentsTextView, nbComments, commentListView, commentForm));
            }
            // Outside the annotation page, a zero count hides the view.
            setVisibilityFlag(nbCommentsTextView, annotationPage || nbComments > 0);
        }
    }

    public void bindAvatar(Annotation document, ImageView avatarView) {
        if (avatarView == null) {
            return;
        }
        // Own annotations, as judged by assignAccountId, show no avatar; for others, the member is
        // looked up by accountUuid.
        boolean ownAnnotation = AppUtils.Helpers.assignAccountId(document);
        setVisibilityFlag(avatarView, !ownAnnotation);

        if (!ownAnnotation) {
            GroupMember groupMember = library.getMember(document.accountUuid);
            // The avatar is loaded to fit the view's image bounds; the result is set on the view,
            // or the default avatar is used.
            AndroidUserAvatarUtils.loadAvatar(avatarView.getContext(), getImageBounds(avatarView), groupMember, this.defaultAvatar, avatarView::setImageDrawable);
        }
    }

    public void bindBubble(ImageView bubble, boolean pressed, int res) {
        // The pressed state overrides the requested theme attribute with the long-press selection
        // colour.
        setImageColorFilter(bubble, pressed ? resolveColorAttr(activity, R.attr.longPressSelectedBg) : resolveColorAttr(activity, res));
    }

    public void bindCloudStatus(Annotation document, TextView cloudStatusView) {
        if (cloudStatusView != null) {
            AnnotationFetchSupplier supplier = new AnnotationFetchSupplier(this, document);
            // Defer makes the supplier run at subscription on the I/O scheduler. TextSentence
            // receives the state on the main thread. The stream is composed with the activity's
            // bindToLifecycle transformer.
            io.reactivex.rxjava3.core.Observable.defer(supplier)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .subscribe(new TextSentence(this, document, cloudStatusView), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
    }
}
