/*
 * Builds a dictionary lookup dialog with a search field, a spinner of usable dictionaries, and
 * views for either an embedded definition or a web page. The constructor inflates the layout and
 * wires the search field to SearchRunnable and the open button to OpenDictionaryClickListener. It
 * then hides the action views, configures the web view, fills the spinner, and only then creates
 * the AlertDialog. initDictionaries sets dictionary to the entry matching the saved default and
 * hands the same filtered list to the spinner listener. showDialog displays the dialog through the
 * dialog host.
 */
package app.collection.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.util.ViewUtils2;
import app.eula.AppUtils;
import app.billing.features.ReaderFeatureSet;
import app.book.open.DialogHost;
import app.reader3.ReaderController;
import app.reader.request.FilterMarker;
import app.reader.callbacks.ReaderWebViewClient;
import app.web.download.ProgressChromeClient;
import app.dictionary.model.Dictionary;
import app.dictionary.model.DictionaryResultEntry;
import app.dictionary.model.WordDefinition;
import app.ui.util.AlertDialogBuilder;
import app.util.text.StringHelpers;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.prefs.activities.EditLexiconPreferences;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DictionarySearchPopup {

    public final AlertDialog dialog;

    public ProgressBar progressBar;

    /**
     * Spinner label prefix per DictionaryType, indexed by ordinal. The constructor fills the
     * EMBEDDED, WEB and APPLICATION slots, with APPLICATION getting an empty prefix.
     */
    public final String[] typeLabels;

    public final View globalActionsButtons;

    public View embeddedView;
    public final TextView definitionView;
    public final TextView wordView;
    public final Button openButton;
    public final Button saveButton;
    public final Spinner dictionariesSpinner;
    public final EditText searchInput;
    public final View buttonsSeparator;
    public final FrameLayout webViewContainer;
    public final SafeStdWebView webView;
    public final FilterMarker annotationsChangeListener;
    public final Context context;
    public final DialogHost dialogHost;
    public ReaderController library;
    public final SharedPreferences preferences;
    public Handler handler;
    public BookInfos book;
    public Annotation annotation;
    public DictionaryResultEntry detail;
    public Dictionary dictionary;
    /**
     * Dictionaries left after the engine filter, in the same order as the spinner labels.
     */
    public List<Dictionary> availableDictionaries;

    public static class DictionaryEntry extends DictionaryResultEntry {
        /**
         * A result entry for the given word with an empty definition; the spinner listener
         * argument is not used.
         */
        public DictionaryEntry(String word, Dictionary dictionary, DictionarySpinnerListener spinnerListener) {
            super(new WordDefinition(word, ""), dictionary);
        }
    }

    public DictionarySearchPopup(DialogHost mnoDialogManagerAware, SharedPreferences preferences, FilterMarker annotationsChangeListener) {

        Log.w("DictionarySearchPopup", "DictionarySearchPopup.init");

        this.dialogHost = mnoDialogManagerAware;
        // setupWebView later casts this context to Activity, so a host whose context is not an
        // Activity fails there with a ClassCastException.
        this.context = mnoDialogManagerAware.getContext();
        this.preferences = preferences;
        this.library = BookariApplication.instance;
        this.annotationsChangeListener = annotationsChangeListener;
        BookariApplication.trackEvent("Dictionary", "Open", "SearchPopup");
        this.handler = new Handler();
        DictionaryType.values();
        this.typeLabels = new String[4];
        this.typeLabels[DictionaryType.EMBEDDED.ordinal()] = getLabel(R.string.embedded_label);
        this.typeLabels[DictionaryType.WEB.ordinal()] = getLabel(R.string.web_label);
        this.typeLabels[DictionaryType.APPLICATION.ordinal()] = "";
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_dictionary_search, null);
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(this.context);
        builder.setView(inflate);
        builder.setTitle(getLabel(R.string.searching_dictionary));
        ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.search_dialog_icon);
        imageButton.setEnabled(false);
        this.globalActionsButtons = inflate.findViewById(R.id.global_actions_buttons);
        this.buttonsSeparator = inflate.findViewById(R.id.btnsSeparator);
        this.openButton = (Button) inflate.findViewById(R.id.open);
        if (this.openButton != null) {
            this.openButton.setOnClickListener(new OpenDictionaryClickListener(this));
        }
        this.saveButton = (Button) inflate.findViewById(R.id.save);
        if (this.saveButton != null) {
            AppUtils.Helpers.isDictionaryEngine();
        }
        // All four action views start hidden, whatever the layout declares.
        ViewUtils2.setGone(this.globalActionsButtons);
        ViewUtils2.setGone(this.buttonsSeparator);
        ViewUtils2.setGone(this.openButton);
        ViewUtils2.setGone(this.saveButton);
        this.searchInput = (EditText) inflate.findViewById(R.id.dictionary_search);
        AppUtils.Helpers.setupSearchField(this.searchInput, imageButton, new SearchRunnable(this));
        this.dictionariesSpinner = (Spinner) inflate.findViewById(R.id.dictionaries_list);
        this.embeddedView = inflate.findViewById(R.id.embededView);
        this.definitionView = (TextView) inflate.findViewById(R.id.dictionary_definition);
        this.wordView = (TextView) inflate.findViewById(R.id.dictionary_word);
        this.webViewContainer = (FrameLayout) inflate.findViewById(R.id.remote_webwiew_container);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
        this.webView = (SafeStdWebView) inflate.findViewById(R.id.remote_webwiew);
        setupWebView();
        initDictionaries();
        setupWebView();
        // The dialog is created last; clearResults and the hiding of the positive button both read
        // it.
        this.dialog = builder.create();
        ViewUtils2.setGone(this.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    public final String getLabel(int id) {
        return this.context.getString(id);
    }

    /**
     * Rebuilds the spinner after adding the web dictionaries to the library. EMBEDDED dictionaries
     * are kept only when the engine type is a ReaderFeatureSet, and every other type is kept.
     */
    public void initDictionaries() {
        BookariApplication.instance.libraryManager.addWebDictionaries();
        List<Dictionary> dictionaries = this.library.getNoteFilter().getUsable();
        this.availableDictionaries = new ArrayList();
        for (Dictionary candidate : dictionaries) {
            // This check sits inside the loop, so an unset engineType throws only when at least
            // one usable dictionary exists.
            Objects.requireNonNull(AppUtils.engineType);
            // For example, with an engine that is not a ReaderFeatureSet, the list [EMBEDDED A,
            // WEB B] becomes [WEB B].
            if ((AppUtils.engineType instanceof ReaderFeatureSet) || candidate.type != DictionaryType.EMBEDDED) {
                this.availableDictionaries.add(candidate);
            }
        }
        List<Dictionary> list = this.availableDictionaries;
        ArrayList arrayList = new ArrayList();
        int found = 0;
        int defaultValue = EditLexiconPreferences.DEFAULT_VALUE;
        String string = this.preferences.getString("prefDefaultDictionary", "");
        int index = 0;
        int selectedIndex = 0;
        for (Dictionary entry : this.availableDictionaries) {
            // A label is the type prefix, a space and the display name, trimmed. Prefix P and name
            // N give "P N", while an empty prefix gives just "N".
            arrayList.add(StringHelpers.newBuilderTwoStrings(this.typeLabels[entry.type.ordinal()], " ").append(entry.getDisplayName()).toString().trim());
            // The saved default is matched against display names ignoring case. The loop has no
            // break, so if several names match, the last match sets both dictionary and
            // selectedIndex.
            if (string.equalsIgnoreCase(entry.getDisplayName())) {
                this.dictionary = entry;
                selectedIndex = index;
                found = 1;
            }
            index++;
        }
        // When nothing matches, the selection stays at position 0 and dictionary keeps its earlier
        // value (null on the first call); only a log line records this.
        if (found == 0) {
            Log.i("DictionarySearchPopup", "ATTENTION, on avait perdu le dictionnaire par d\ufffdfaut");
        }
        ArrayAdapter simpleSpinnerAdapterWithList = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, arrayList);
        simpleSpinnerAdapterWithList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = this.dictionariesSpinner;
        spinner.setAdapter(simpleSpinnerAdapterWithList);
        spinner.setSelection(selectedIndex);
        // The listener receives the same filtered list the labels were built from, so spinner
        // positions line up with its indexes.
        spinner.setOnItemSelectedListener(new DictionarySpinnerListener(this, list));
    }

    /**
     * JavaScript is off, zoom controls are on and the default zoom is FAR. The chrome client
     * drives progressBar, so progressBar must be assigned before this runs.
     */
    public final void setupWebView() {
        // the only caller (NotebookActivity) hands itself in, so the context is the activity
        WebViewClient dictionaryWebViewClient = new ReaderWebViewClient((android.app.Activity) this.context);
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        this.webView.setWebViewClient(dictionaryWebViewClient);
        this.webView.setWebChromeClient(new ProgressChromeClient(this.progressBar));
    }

    /**
     * Resets the definition text to a dash placeholder and hides every result view along with the
     * dialog's negative and positive buttons.
     */
    public void clearResults() {
        this.definitionView.setText("-------");
        ViewUtils2.setGone(this.wordView);
        ViewUtils2.setGone(this.webViewContainer);
        ViewUtils2.setGone(this.embeddedView);
        ViewUtils2.setGone(this.definitionView);
        ViewUtils2.setGone(this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        ViewUtils2.setGone(this.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    public void showDialog() {
        AppUtils.Helpers.showDialogOnUi(this.dialogHost, this.dialog, false);
    }

    /**
     * Tracks an event in the "Dictionary" category with the given action and the label "Dict-"
     * plus the dictionary's name, for example "Dict-X" for a dictionary named X.
     */
    public final void logDictionaryAction(Dictionary dictionary, String action) {
        BookariApplication.trackEvent("Dictionary", action, StringHelpers.newBuilder("Dict-").append(dictionary.getName()).toString());
    }
}
