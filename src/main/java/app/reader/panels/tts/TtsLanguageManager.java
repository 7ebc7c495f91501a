/*
 * Chooses the speech locale for the open book, checks it against the locales the engine offers,
 * fills the language spinner, and reports an unusable language in a dialog. availableLocales
 * starts empty and is filled when the engine initialises (see TtsUtteranceListener), after which
 * updateLocale runs again. setLocale stores the new locale and shows a dialog when the engine is
 * ready but updateLocale rejects it. A successful change of locale stops the shared TtsSpeaker and
 * asks the presenter to replay.
 */
package app.reader.panels.tts;

import android.content.Context;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.io.zip.Validator;
import app.reader.dialog.DialogClickListener;
import app.reader.epub.BookReaderHolder;
import app.reader.tts.TtsSpeaker;
import app.util.text.StringHelpers;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.android.library.model.TTSErrorType;
import com.ixrovel.android.library.util.LanguageSpinnerManager;
import com.ixrovel.android.reader.presenters.model.TtsAction;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TtsLanguageManager {
    public final Context context;
    public final BookInfos bookInfos;
    public Locale currentLocale;
    public List<Locale> availableLocales;
    public boolean initialized;
    public Spinner languageSpinner;
    public final BookReaderHolder presenter;
    /**
     * Both maps use the same two-letter keys. The ISO2 value is what gets written to the book's
     * metadata, and the ISO3 value is what is looked up in availableLocales.
     */
    public static final Map<String, Locale> ISO2_LOCALES = new HashMap();
    public static final Map<String, Locale> ISO3_LOCALES = new HashMap();

    static {
        ISO2_LOCALES.put("fr", Locale.FRANCE);
        ISO2_LOCALES.put("en", Locale.US);
        ISO3_LOCALES.put("fr", new Locale("fra", "FRA"));
        ISO3_LOCALES.put("en", new Locale("eng", "USA"));
    }

    /**
     * Accepts every locale, so the spinner lists the whole array passed to it.
     */
    public class LocaleFilter implements Validator<Locale> {
        @Override
        public boolean isValid(Locale locale) {
            return true;
        }
    }

    public TtsLanguageManager(TtsSpeaker ttsManager, BookReaderHolder presenter, BookInfos bookInfos, Context context) {
        this.presenter = presenter;
        this.bookInfos = bookInfos;
        this.context = context;
        this.availableLocales = new ArrayList();
        this.currentLocale = AppUtils.Helpers.getBookLocale(this.bookInfos);
        // At construction availableLocales is still empty. When checkAvailableLocales is true this
        // returns false, and when it is false the book locale is applied at once.
        updateLocale(null);
    }

    public void refreshSpinner(boolean forceInit) {
        // The spinner is built once, unless forceInit asks for it to be rebuilt.
        if (forceInit || !this.initialized) {
            String iso3Language = presenter.presenter.bookInfos.getLanguageCode();
            // Only an exact two-character code with a map entry is used. For "fr", if new
            // Locale("fra","FRA") is among the available locales, the metadata language becomes
            // Locale.FRANCE's string form, "fr_FR".
            if (StringUtils.length(iso3Language) == 2 && ISO3_LOCALES.containsKey(iso3Language)) {
                Locale bookLocale = ISO3_LOCALES.get(iso3Language);
                if (this.availableLocales.contains(bookLocale)) {
                    presenter.presenter.bookInfos.setMetadataValue(TypeMetadata.LANGUAGE, ISO2_LOCALES.get(iso3Language).toString());
                }
            }
            // The spinner receives a snapshot of the available locales, so locales added later
            // appear only after a forced refresh.
            LanguageSpinnerManager.setupSpinner(this.languageSpinner, presenter.presenter.bookInfos, new LanguageChangeListener(this), new LocaleFilter(), LanguageSpinnerManager.Type.LOCALE, this.availableLocales.toArray(new Locale[availableLocales.size()]));
            this.initialized = true;
        }
    }

    public void setLocale(Locale locale) {
        Locale oldLocale = this.currentLocale;
        this.currentLocale = locale;
        // currentLocale keeps the new value even when the check fails. No dialog is shown while
        // the engine is not ready or when updateLocale accepts the locale.
        if (!TtsSpeaker.INSTANCE.isReady() || updateLocale(oldLocale)) {
            return;
        }
        // The error is fixed to TTS_NO_LANGUAGE, so the button that opens TTS settings is added
        // only when that error type reports isAction.
        TTSErrorType error = TTSErrorType.TTS_NO_LANGUAGE;
        OpenTtsSettingsRunnable onOkCallback = null;
        if (error.isAction() && (error == TTSErrorType.TTS_NO_LANGUAGE || error == TTSErrorType.TTS_NOT_DETECTED)) {
            onOkCallback = new OpenTtsSettingsRunnable(this);
        }
        DialogHost mnoDialogManagerAware = presenter.getDialogHost();
        int messageRes = error.getMessageId();
        // The dialog host must be a MnoLifecycleActivity, or this cast throws ClassCastException.
        MnoLifecycleActivity mnoLifecycleActivity = (MnoLifecycleActivity) mnoDialogManagerAware;
        AlertDialog.Builder displayDialog = AppUtils.Helpers.createDialogBuilder(mnoLifecycleActivity.getContext()).setTitle(R.string.tts_not_available).setMessage(messageRes);
        displayDialog.setNeutralButton(R.string.close_label, null);
        if (onOkCallback != null) {
            displayDialog.setPositiveButton(R.string.yes, new DialogClickListener(onOkCallback));
        }
        AppUtils.Helpers.showBuilderOnUi(mnoDialogManagerAware, displayDialog);
    }

    /**
     * Returns true when the current locale is usable. That needs a presenter, a ready engine and a
     * non-null locale, plus a match in availableLocales when the presenter asks for that check.
     */
    public boolean updateLocale(Locale oldLocale) {
        Locale desiredLocale = this.currentLocale;
        boolean localeExists = false;
        if (presenter != null && TtsSpeaker.INSTANCE.isReady() && desiredLocale != null) {
            if (presenter.checkAvailableLocales) {
                // The locale must match one of the available locales by ISO3 language
                for (Locale locale : this.availableLocales) {
                    try {
                        // Only the ISO3 language is compared and the country is ignored, so an
                        // en_GB book matches an en_US voice. A locale whose ISO3 code cannot be
                        // resolved is logged and skipped.
                        if (desiredLocale.getISO3Language().equalsIgnoreCase(locale.getISO3Language())) {
                            localeExists = true;
                            break;
                        }
                    } catch (Exception e) {
                        StringHelpers.logError(e, StringHelpers.newBuilder(""), "TtsLanguageManager", e);
                    }
                }
            } else {
                localeExists = true;
            }
        }
        if (localeExists) {
            presenter.languageError = false;
            // When the locale is unchanged, the method returns true without touching the speaker.
            // When it differs, including any locale against a null old value, speech stops, the
            // speaker takes the new locale, and the presenter is told to replay.
            if (!java.util.Objects.equals(this.currentLocale, oldLocale)) {
                if (presenter != null) {
                    presenter.restartRequested = true;
                    presenter.ttsState.nextAction = TtsAction.REPLAY;
                }
                TtsSpeaker speaker = TtsSpeaker.INSTANCE;
                speaker.stopSpeaking();
                speaker.locale = this.currentLocale;
                return true;
            }
            return true;
        }
        return false;
    }
}
