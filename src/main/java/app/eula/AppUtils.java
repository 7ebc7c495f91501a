/*
 * Static helpers for an Android app that handles books, grouped in the nested Helpers class and
 * covering UI, files, networking and crash reporting. Dialogs are built through
 * createDialogBuilder with the current theme. showDialogOnUi or showBuilderOnUi then move them to
 * the host activity's UI thread and pass them to safeShowDialog or safeShowBuilder, which skip
 * dead activities, register the dialog with its DialogHost and fix button separators;
 * dismissDialog later unregisters it. Cover images come from generateCover or a decoded bitmap and
 * go into saveCover, which stores and recycles the bitmap and marks the cover for upload, while
 * loadCoverUrl re-registers Glide's authenticated loader before each remote load. Shared static
 * state includes the Custom Tabs package cache, the crashReporter that every report method needs
 * set first, and engineType, which the engine checks inspect.
 */
package app.eula;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.Matrix3f;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicColorMatrix;

import app.AppCallbacks;
import app.book.open.BookEpubFilenameFilter;
import app.book.open.CoverCallbackTarget;
import app.book.open.CoverCallbackTitleTarget;
import app.book.open.CoverLoadCallback;
import app.book.open.DialogHost;
import app.cloud.client.CloudService;
import app.sync.model.CloudToken;
import app.sync2.SyncUrlBuilder;
import app.collection.ui.CredentialsTextWatcher;
import app.collection.ui.DictionaryConfigDialogListener;
import app.collection.ui.DrmLoginListener;
import app.collection.ui.SendPasswordClickListener;
import app.eula.desk.DeskConfig;
import app.eula.desk.DeskContactConfig;
import app.explorer.filesystem.LocalFileItem;
import app.explorer.filesystem.SdcardEntry;
import app.eula.features.SearchFeatureSet;
import app.dialog.CancelClickListener;
import app.dialog.WifiSettingsListener;
import app.store.url.BuyUrlBuilder;
import app.io.IoFileUtils;
import app.io.CountDownRunnable;
import app.io.Marker;
import app.io.Pair2;
import app.io.TtsLogEntry;
import app.io.UrlBuilder;
import app.io.ZipBackedInputStream;
import app.network.PersistentCredentialsProvider;
import app.network.ResponseContent;
import app.cover.CoverManager;
import app.reader.epub.ThemeablePresenter;
import app.io.zip.StringUtils;
import app.drm.bookinfo.BookariManifest;
import app.drm.bookinfo.EpubDrmRetriever;
import app.ui.util.RunnableDialogClickListener;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.AndroidUtils;
import app.ui.util.AppHolder;
import app.ui.util.BitmapUtils;
import app.ui.util.BooleanPairCallback;
import app.ui.util.BugsnagAppInfoReporter;
import app.ui.util.ButtonEnabler;
import app.ui.util.CheckBoxClickListener;
import app.ui.util.ConsumerClickListener;
import app.ui.util.ConsumerClickListenerAlt;
import app.ui.util.EditTextClickListener;
import app.ui.util.FileStorage;
import app.ui.util.NoOpClickListener;
import app.ui.util.RunOnDoneAction;
import app.ui.util.RunnableClickListener;
import app.ui.util.StringCallback;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bugsnag.android.Bugsnag;
import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.DispatchingAuthenticator;
import com.burgstaller.okhttp.basic.BasicAuthenticator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import com.desk.android.sdk.Desk;
import com.desk.android.sdk.activity.ContactUsActivity;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.common.collect.ImmutableMap;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.DisplayElement;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.ebookreader.model.RenderMode;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.cloud.services.RegistrationIntentService;
import com.ixrovel.android.explorer.model.SdcardType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.reader.activities.ImageOverlayActivity;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.apps.DevicePlatform;
import com.ixrovel.bookari.store.PurchaseOrigin;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import app.util.text.StringHelpers;
import codec.NoteCodec;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.sync.account.AccountSession;
import app.annotation.BookSynchronizer;
import app.annotation.dao.BookDao;
import app.device.DeviceInformation;
import app.reader.request.AppEnvironment;
import app.reader.search2.BaseBookReader;
import app.reader.model2.EpubBookReader;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.model3.PageTile;
import app.reader.model3.ReaderCss;
import app.annotation.BookInfosStore;
import app.log.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.LocaleUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.readium.sdk.android.ManifestItem;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

import widgets.rx.SpinnerItemSelections;

/**
 * Every member shown is static, so callers use AppUtils and AppUtils.Helpers without an instance;
 * the four feature-set fields are mutable globals shared by all callers.
 */
public class AppUtils implements AppCallbacks {
    /**
     * The runtime type of the object stored here decides isSearchEngine, isDictionaryEngine and
     * isDocumentEngine: each returns true only when it is a SearchFeatureSet.
     */
    public static FeatureSetBase engineType = new FeatureSetBase();
    public static CloudFeatureSetBase fileSystem = new CloudFeatureSetBase();
    public static PremiumFeatureSetBase syncCoordinator = new PremiumFeatureSetBase();
    public static SyncFeatureSetBase networkClient = new SyncFeatureSetBase();

    // Reports a JSON parse failure together with the text that failed to parse.
    public static void reportJsonError(Throwable e, String json) {
        // Delegates to Helpers.reportThrowableWithExtras, so it throws IllegalStateException while
        // no crash reporter is set, and the text travels as the json extra.
        Helpers.reportThrowableWithExtras(e, ImmutableMap.of("json", NoteCodec.toSafeString(json)));
    }

    /**
     * Holds the static helpers plus process-wide state: the chosen Custom Tabs package, a typeface
     * map and the crash reporter that the reporting methods depend on.
     */
    public static class Helpers {
        /**
         * Filled by openCustomTab on first use; it stays null when no browser supports Custom
         * Tabs, which makes each later call search the installed packages again.
         */
        public static String customTabsPackage;
        public static Map<String, Typeface> typefaceCache;
        /**
         * Must be assigned, and be an AppHolder, before reportThrowableWithExtras or
         * reportSubscriptionToBugsnag run; both throw IllegalStateException while it is null.
         */
        public static Marker crashReporter;

        /**
         * Returns the smallest rectangle covering all inputs, or null for null or empty input.
         * With one element the element itself is returned, not a copy. Example: (0,0,10x10) and
         * (5,20,10x5) give left 0, top 0, width 15, height 25.
         */
        public static PRectangle mergeRectangles(Collection<PRectangle> rects) {
            if (rects == null || rects.size() == 0) {
                return null;
            }
            PRectangle merged = null;
            for (PRectangle r : rects) {
                // The first rectangle seeds the union; each later one yields a new PRectangle, so
                // the caller's rectangles are never modified.
                if (merged == null) {
                    merged = r;
                } else {
                    PRectangle r2 = new PRectangle();
                    r2.left = Math.min(merged.left, r.left);
                    r2.top = Math.min(merged.top, r.top);
                    r2.width = Math.max(merged.right(), r.right()) - r2.left;
                    r2.height = Math.max(merged.bottom(), r.bottom()) - r2.top;
                    merged = r2;
                }
            }
            return merged;
        }

        /**
         * Stamps the signed-in account on an annotation that has none (null or 0) and reports
         * whether the annotation belongs to that account. Throws when no account is set (id -1),
         * and a null annotation gives false. The annotation is changed as a side effect.
         */
        public static boolean assignAccountId(Annotation annotation) {
            AccountSession session = AccountSession.INSTANCE;
            if (session.accountId == -1) {
                throw new IllegalStateException("ACCOUNT_ID has no value");
            }
            if (annotation != null) {
                Integer accountUuid = annotation.accountUuid;
                if (accountUuid == null || accountUuid.intValue() == 0) {
                    annotation.accountUuid = session.accountId;
                }
                // After the stamping above this is true for any annotation that had no owner, so
                // only annotations owned by a different account return false.
                return annotation.accountUuid.intValue() == session.accountId;
            }
            return false;
        }

        /**
         * Example: {7, -2, 4} gives -2; null or empty input gives null. A null element fails on
         * intValue.
         */
        public static Integer findMinInteger(Collection<Integer> numbers) {
            if (numbers == null || numbers.isEmpty()) {
                return null;
            }
            int val = Integer.MAX_VALUE;
            for (Integer num : numbers) {
                val = Math.min(val, num.intValue());
            }
            return Integer.valueOf(val);
        }

        /**
         * Builds a square croppedSize by croppedSize thumbnail from the book's default cover file,
         * scaling the longer side to croppedSize and centring the image; the uncovered margins
         * stay transparent. Returns null when the file is missing or cannot be decoded.
         */
        public static Bitmap createCoverBitmap(BookInfos book, int croppedSize) {
            Bitmap cover = null;
            File coverFile = CoverManager.instance.getDefaultCoverFile(book);
            if (coverFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getPath(), options);
                if (bitmap != null) {
                    int scaledWidth;
                    int scaledHeight;
                    // Example: a 300x600 portrait cover with croppedSize 100 scales to 50x100; the
                    // landscape branch applies the same ratio to the height instead.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        scaledWidth = croppedSize;
                        scaledHeight = (bitmap.getHeight() * croppedSize) / bitmap.getWidth();
                    } else {
                        scaledHeight = croppedSize;
                        scaledWidth = (bitmap.getWidth() * croppedSize) / bitmap.getHeight();
                    }
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                    // The decoded original is released as soon as the scaled copy exists, so both
                    // full bitmaps are not held together any longer than needed.
                    bitmap.recycle();
                    cover = Bitmap.createBitmap(croppedSize, croppedSize, bitmap.getConfig());
                    int[] pixels = new int[(scaledWidth * scaledHeight)];
                    scaledBitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
                    // Pixels are copied through an int array so the scaled image lands at offset
                    // ((croppedSize - scaledWidth) / 2, (croppedSize - scaledHeight) / 2); for the
                    // 50x100 example that is x 25, y 0.
                    cover.setPixels(pixels, 0, scaledWidth, (croppedSize - scaledWidth) / 2, (croppedSize - scaledHeight) / 2, scaledWidth, scaledHeight);
                    scaledBitmap.recycle();
                }
            }
            return cover;
        }

        /**
         * Compares only the first magicHeader.length bytes; input must be at least that long or
         * indexing goes out of bounds. An empty header always matches.
         */
        public static boolean startsWithHeader(byte[] input, byte[] magicHeader) {
            for (int j = 0; j < magicHeader.length; j++) {
                if (input[j] != magicHeader[j]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Splits a collection into consecutive lists of partitionSize items in iteration order,
         * the last one possibly shorter. Example: five items with size 2 give [a,b], [c,d], [e].
         */
        public static <T> List<List<T>> partitionList(Collection<T> list, int partitionSize) {
            List<List<T>> subLists = new ArrayList<>();
            // A collection no larger than the size, including an empty one, comes back as one
            // copied list, so the result is never empty. With a size of zero or less and a
            // non-empty input the count never reaches the size, so everything also lands in one
            // list.
            if (list.size() <= partitionSize) {
                subLists.add(new ArrayList<>(list));
                return subLists;
            }
            Iterator<T> it = list.iterator();
            List<T> current = null;
            while (it.hasNext()) {
                T obj = it.next();
                if (current == null) {
                    current = new ArrayList<>();
                }
                current.add(obj);
                if (current.size() == partitionSize) {
                    subLists.add(current);
                    current = null;
                }
            }
            // Adds the trailing partial list, if one was started.
            if (current == null) {
                return subLists;
            }
            subLists.add(current);
            return subLists;
        }

        /**
         * Wraps the context in the dialog theme chosen for the current app theme; every dialog
         * helper below builds through here, so dialogs follow the active theme.
         */
        public static AlertDialogBuilder createDialogBuilder(Context context) {
            int theme = ThemeManager.instance.dialogThemePicker.getThemeRes(ThemeManager.currentTheme());
            return new AlertDialogBuilder(new ContextThemeWrapper(context, theme), theme);
        }

        /**
         * True when the height is more than 20 times the width: 50x1200 gives 24. Float division
         * means a zero width with positive height yields infinity and true, while 0x0 yields NaN
         * and false.
         */
        public static boolean isExtremelyWide(PRectangle imageBox) {
            return imageBox != null && ((float) imageBox.height) / ((float) imageBox.width) > 20.0f;
        }

        /**
         * Lowercase hex, two characters per byte: b & 255 turns negative bytes into 0 to 255 and
         * the loop pads single digits, so the bytes 0x0A and -1 give 0aff.
         */
        public static String toHexString(byte[] in) {
            StringBuilder sb = new StringBuilder();
            for (byte b : in) {
                String part = Integer.toHexString(b & 255);
                while (part.length() < 2) {
                    part = "0" + part;
                }
                sb.append(part);
            }
            return sb.toString();
        }

        /**
         * Builds a search intent for an external dictionary app with the query and, on devices
         * that AndroidUtils.isTabletOrPhone accepts, a height and gravity for its popup;
         * fullscreen is always turned off.
         */
        public static Intent createDictionaryIntent(Context context, String input) {
            Intent dictionaryIntent = new Intent("colordict.intent.action.SEARCH");
            dictionaryIntent.putExtra("EXTRA_QUERY", input);
            if (AndroidUtils.isTabletOrPhone()) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int desiredHeight = displayMetrics.heightPixels;
                // Negative screen heights count as 0 when computing the space left below.
                int availableHeight = desiredHeight >= 0 ? desiredHeight : 0;
                int maxHeight = Math.min((displayMetrics.densityDpi * 20) / 6, (desiredHeight * 2) / 3);
                // The height is the larger of densityDpi*10/6 and the smaller of densityDpi*20/6
                // and the screen minus densityDpi/12, each capped at two thirds of the screen.
                // Example: densityDpi 320 on a 1920 px screen gives max(533, min(1066, 1894)) =
                // 1066.
                dictionaryIntent.putExtra("EXTRA_HEIGHT", Math.max(Math.min((displayMetrics.densityDpi * 10) / 6, (desiredHeight * 2) / 3), Math.min(maxHeight, availableHeight - (displayMetrics.densityDpi / 12))));
                dictionaryIntent.putExtra("EXTRA_GRAVITY", 80);
            }
            dictionaryIntent.putExtra("EXTRA_FULLSCREEN", false);
            return dictionaryIntent;
        }

        /**
         * Fills the book's language from the device locale when it is empty, so in that case the
         * returned code is the default locale's language and the BookInfos is changed as a side
         * effect.
         */
        public static String getBookLanguage(BookInfos bookInfos) {
            if (StringUtils.isEmpty(bookInfos.getLanguageCode())) {
                TypeMetadata metadata = TypeMetadata.LANGUAGE;
                bookInfos.setMetadata(metadata, Collections.singleton(Metadata2.create(metadata, Locale.getDefault().getLanguage())));
            }
            return bookInfos.getLanguageCode();
        }

        /**
         * A null view is ignored and a null book hides the arc. Negative page counts clamp to 0 so
         * the arc maximum never goes negative, and the bottom text shows the total formatted in
         * the view's locale.
         */
        public static void updatePageProgress(int currentPage, BookInfos bookInfos, ArcProgress progress) {
            if (progress != null) {
                if (bookInfos == null) {
                    ViewUtils2.setInvisible(progress);
                    return;
                }
                int totalPages = Math.max(0, bookInfos.pageCount);
                ViewUtils2.setVisible(progress);
                progress.setMax(totalPages);
                progress.setProgress(currentPage);
                progress.setBottomText(formatPageCount(progress.getContext(), Integer.valueOf(totalPages)));
            }
        }

        /**
         * Returns the builder unshown so the caller can still add buttons; the list uses a small
         * simple row layout, with the two messages placed above and below it.
         */
        public static AlertDialog.Builder popupListDialog(Context activity, String dialogTitle, String topMessage, String bottomMessage, List<String> itemValues) {
            AlertDialog.Builder builder = createDialogBuilder(activity);
            builder.setTitle(dialogTitle);
            View v = LayoutInflater.from(activity).inflate(R.layout.popup_list, null);
            ViewUtils2.setTextAndVisibility((TextView) v.findViewById(R.id.top_message), topMessage);
            ((ListView) v.findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(activity, R.layout.simple_list_small, itemValues));
            ViewUtils2.setTextAndVisibility((TextView) v.findViewById(R.id.bottom_message), bottomMessage);
            builder.setView(v);
            return builder;
        }

        /**
         * When the progress mode changes, the old dialog is dismissed and a new one is built from
         * its builder with the new mode and max; that dialog is returned unshown, so the caller
         * must show it. An unchanged mode returns the same dialog untouched.
         */
        public static MaterialDialog recreateProgressDialog(DialogHost dialogHost, MaterialDialog dialog, boolean wasIndeterminate, boolean indeterminate, int max) {
            if (indeterminate != wasIndeterminate) {
                dismissDialog(dialogHost, dialog);
                MaterialDialog.Builder builder = dialog.getBuilder();
                builder.progressIndeterminateStyle(true);
                builder.progress(indeterminate, max);
                dialog = builder.build();
            }
            return dialog;
        }

        public static MaterialDialog.Builder createProgressDialogBuilder(Context context, CharSequence title, String message, boolean indeterminate, boolean cancelable) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(title);
            builder.content(message);
            builder.progress(indeterminate, 0, false);
            // One flag drives both back-button cancelling and cancelling on a touch outside the
            // dialog.
            builder.cancelable(cancelable);
            builder.canceledOnTouchOutside(cancelable);
            return builder;
        }

        /**
         * Moves the book file to the path in the SELECTED_FILE extra and saves the book;
         * bookService must be a BookSynchronizer or the cast throws. Only IOException is caught
         * and turned into false, and other exceptions propagate.
         */
        public static boolean moveBookToSelectedFile(Intent data, BookInfos book, BookInfosStore bookService, CoverManager bookCloudService) {
            String filePath = data.getStringExtra("SELECTED_FILE");
            try {
                book.moveFile(filePath, bookCloudService);
                ((BookSynchronizer) bookService).saveDocument(book);
                return true;
            } catch (IOException e) {
                Log.e("MoveFileUtils", "Failed to change the file: " + e.getMessage(), e);
                return false;
            }
        }

        /**
         * Builds the app's own MnoLinearLayoutManager subclass with orientation argument 1 and no
         * reversed layout.
         */
        public static LinearLayoutManager createLinearLayoutManager(Context context) {
            return new MnoLinearLayoutManager(context, 1, false);
        }

        /**
         * Configures the Desk SDK singleton for the topic before starting its contact screen,
         * because the email address passed to that screen is read back from the configuration set
         * here.
         */
        public static void openDeskTopic(Activity activity, CloudService cloudService, String topic) {
            if (activity == null) {
                Log.w("DeskUtils", "Cannot start TopicListActivity because activity is null");
                return;
            }
            Desk.with(activity.getApplicationContext()).setConfig(new DeskConfig()).setContactUsConfig(new DeskContactConfig(activity, cloudService, topic));
            ThemeManager.ThemePicker actionBarThemePicker = ThemeManager.instance.actionBarThemePicker;
            ContactUsActivity.start(activity, Desk.with(activity.getApplicationContext()).getContactUsConfig().getEmailAddress(), actionBarThemePicker.getThemeRes(ThemeManager.currentTheme()), 0);
        }

        /**
         * Loads a local cover file through Glide with a theme-coloured placeholder and the
         * no-cover drawable on error; CoverCallbackTarget receives the result together with the
         * title view. Any exception while building the request is logged, not thrown.
         */
        public static void loadCoverFile(ImageView imageView, TextView noCoverTitleView, File coverFile, Context context, CoverLoadCallback successCallback, boolean skipMemoryCache) {
            if (imageView == null) {
                return;
            }
            Drawable noCoverDrawable = getNoCoverDrawable(context);
            try {
                RequestManager requestManager = Glide.with(context);
                DrawableRequestBuilder<File> request = requestManager.load(coverFile)
                        .skipMemoryCache(skipMemoryCache)
                        .placeholder(new ColorDrawable(ViewUtils2.resolveColorAttr(imageView.getContext(), R.attr.trackBgColor)))
                        .error(noCoverDrawable);
                if (!ThemeManager.isEinkMode()) {
                    request = request.crossFade(250);
                }
                request.into(new CoverCallbackTarget(imageView, successCallback, noCoverTitleView));
            } catch (Exception e) {
                Logger.TREE.error(e);
            }
        }

        /**
         * Writes bytes to an app-private file, replacing any earlier content; a null array leaves
         * an empty file. Failures are logged, and the stream is closed in every case.
         */
        public static void writeFileBytes(Context c, String fileName, byte[] input) {
            FileOutputStream output = null;
            try {
                output = c.openFileOutput(fileName, Context.MODE_PRIVATE);
                if (input != null) {
                    output.write(input);
                }
            } catch (FileNotFoundException e) {
                Log.e("AndroidArrayUtils", "" + e.getMessage(), e);
            } catch (Exception e) {
                Log.e("AndroidArrayUtils", "" + e.getMessage(), e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * Label for an annotation: its title, or for a highlight with a blank title the first 20
         * characters of the highlighted text. Never returns null; a null annotation gives an empty
         * string.
         */
        public static String getAnnotationText(Annotation annotation, BookInfos book) {
            if (annotation == null) {
                return "";
            }
            String text = annotation.title;
            if (StringUtils.isBlank(text) && annotation.isHighlight()) {
                text = StringUtils.truncate(annotation.text, 20);
            }
            return text != null ? text : "";
        }

        /**
         * Loads a remote cover with memory caching off after re-registering Glide's network loader
         * with credentials for the URL's host. A null URL shows the no-cover drawable at once; a
         * null view or a destroyed or finishing activity does nothing.
         */
        public static void loadCoverUrl(ImageView imageView, TextView noCoverTitleView, String coverUrl, Context context, CoverLoadCallback successCallback) {
            boolean crossFade = !ThemeManager.isEinkMode();
            Logger.TREE.debug("loadCoverIntoImageView: " + coverUrl, new Object[0]);
            if (imageView != null && !isActivityDestroyedOrFinishing(context)) {
                Drawable defaultDrawable = getNoCoverDrawable(context);
                if (coverUrl != null) {
                    try {
                        // configureImageLoader replaces Glide's GlideUrl loader globally, so it
                        // must run before the request below for the request to carry this host's
                        // credentials.
                        configureImageLoader(coverUrl, context);
                        DrawableRequestBuilder<GlideUrl> request = Glide.with(context).load(new GlideUrl(coverUrl)).dontTransform();
                        if (crossFade) {
                            request = request.crossFade(250);
                        } else {
                            request = request.dontAnimate();
                        }
                        request = request.skipMemoryCache(true).dontTransform().error(defaultDrawable);
                        request.into(new CoverCallbackTitleTarget(imageView, successCallback, noCoverTitleView));
                    } catch (Exception e) {
                        Logger.TREE.error(e);
                    }
                } else {
                    imageView.setImageDrawable(defaultDrawable);
                }
            }
        }

        /**
         * Euclidean length of the vector (x, y); distance(3, 4) is 5. The squares are taken in int
         * arithmetic before widening to double.
         */
        public static float distance(int x, int y) {
            return (float) Math.sqrt((double) ((y * y) + (x * x)));
        }

        /**
         * Maps the book's language metadata to a Locale. It falls back to the device default for a
         * missing book or language, an unrecognised format, a malformed split or a LocaleUtils
         * failure.
         */
        public static Locale getBookLocale(BookInfos bookInfos) {
            if (bookInfos == null || bookInfos.getLanguage2() == null) {
                return Locale.getDefault();
            }
            String localeStr = bookInfos.getLanguage2().name;
            int format = StringUtils.localeFormat(localeStr);
            // Only localeFormat codes 2 and 5 are handled: code 2 normalises the whole string as a
            // language, and code 5 must split on underscore into exactly two parts, normalised as
            // language and country.
            if (format != 2) {
                if (format != 5) {
                    return Locale.getDefault();
                }
                String[] split = localeStr.split("_");
                if (split.length != 2) {
                    return Locale.getDefault();
                }
                localeStr = StringUtils.normalizeLanguage(split[0]) + "_" + StringUtils.normalizeCountry(split[1]);
                try {
                    return LocaleUtils.toLocale(localeStr);
                } catch (Exception e) {
                    return Locale.getDefault();
                }
            }
            localeStr = StringUtils.normalizeLanguage(localeStr);
            try {
                return LocaleUtils.toLocale(localeStr);
            } catch (Exception e) {
                return Locale.getDefault();
            }
        }

        /**
         * Shows a dialog unless its owning activity is finishing or destroyed, registers it with
         * the host first, and swallows any exception so a late show cannot crash the caller.
         */
        public static void safeShowDialog(DialogHost dialogHost, Dialog dialog, boolean removeMarginTop) {
            if (dialog == null) {
                return;
            }
            try {
                if (dialog.getContext() instanceof Activity) {
                    Activity context = (Activity) dialog.getContext();
                    if (context.isFinishing() || isActivityDestroyed(context)) {
                        Log.e("DialogUtils", "safeShow-avoided, finishing: " + context.isFinishing() + ", destroyed: " + isActivityDestroyed(context));
                        return;
                    }
                }
                if (dialogHost != null) {
                    // The host tracks shown dialogs; dismissDialog removes them from it again.
                    dialogHost.addDialog(dialog);
                }
                dialog.show();
                // Separator and margin adjustments run after show because an AlertDialog's buttons
                // and inner views exist only once it has been shown.
                if (dialog instanceof AlertDialog) {
                    updateDialogSeparators((AlertDialog) dialog);
                    if (removeMarginTop) {
                        removeButtonPanelMargin(dialog);
                    }
                }
            } catch (Exception e) {
                Log.e("DialogUtils", "Failed to show dialog: " + e, e);
            }
        }

        /**
         * Repeatedly merges neighbouring boxes, in iteration order, that shouldMergeRects accepts,
         * until a whole pass merges nothing. Returns a new list, empty for null or empty input.
         */
        public static List<PRectangle> mergeBoxes(Collection<PRectangle> boxes, int maximumGapSize) {
            if (boxes == null || boxes.isEmpty()) {
                return new ArrayList<>();
            }
            int previousSize = boxes.size();
            Collection<PRectangle> boxList = boxes;
            while (true) {
                List<PRectangle> next = new ArrayList<>();
                PRectangle imageBox = null;
                for (PRectangle box : boxList) {
                    if (imageBox == null) {
                        next.add(box);
                    } else if (shouldMergeRects(imageBox, box, maximumGapSize)) {
                        int x1 = Math.min(imageBox.left, box.left);
                        int x2 = Math.max(imageBox.right(), box.right());
                        int y1 = Math.min(imageBox.top, box.top);
                        imageBox.setBounds(x1, y1, x2 - x1, Math.max(imageBox.bottom(), box.bottom()) - y1);
                        // A merged box grows the previous kept box in place and becomes the new
                        // previous one, so a run of mergeable boxes collapses into the first of
                        // them. This mutates the caller's PRectangle objects.
                        box = imageBox;
                    } else {
                        next.add(box);
                    }
                    imageBox = box;
                }
                // Equal sizes mean no merge happened in this pass; every other pass shrinks the
                // list, so the loop ends. Example: for boxes A, B, C where only A and B merge, the
                // first pass gives [AB, C] and the next pass tries AB with C.
                if (boxList.size() == next.size()) {
                    Logger.TREE.info("Merge rectangles: " + previousSize + " => " + next.size(), new Object[0]);
                    return new ArrayList<>(next);
                }
                boxList = next;
            }
        }

        /**
         * Builder counterpart of safeShowDialog: it creates the dialog only after the activity
         * check, registers it, shows it and fixes separators. It offers no top-margin removal, and
         * failures are logged at warn level.
         */
        public static void safeShowBuilder(DialogHost dialogHost, AlertDialog.Builder builder) {
            if (builder == null) {
                return;
            }
            try {
                if (builder.getContext() instanceof Activity) {
                    Activity context = (Activity) builder.getContext();
                    if (context.isFinishing() || isActivityDestroyed(context)) {
                        Log.e("DialogUtils", "safeShow-avoided, finishing: " + context.isFinishing() + ", destroyed: " + isActivityDestroyed(context));
                        return;
                    }
                }
                AlertDialog dialog = builder.create();
                if (dialogHost != null) {
                    dialogHost.addDialog(dialog);
                }
                dialog.show();
                updateDialogSeparators(dialog);
            } catch (Exception e) {
                Log.w("DialogUtils", "Failed to show dialog: " + e, e);
            }
        }

        /**
         * Moves a book into the folder named by syncFolder's title, updates its folder and path,
         * carries its per-book directory under CoverManager.storageDir along, and persists the
         * change. On IOException only the folder metadata is restored and false is returned.
         */
        public static boolean moveBookToSyncFolder(BookInfos book, BookInfosStore bookService, Metadata2 syncFolder) {
            Metadata2 oldFolder = book.getFirstMetadata(TypeMetadata.FOLDER);
            File original = book.getFile();
            File libraryFile = book.getFile();
            // The per-book directory mirrors the book's absolute path under storageDir, so it must
            // be captured before the path changes below.
            File oldLibraryDir = new File(CoverManager.storageDir, libraryFile.getAbsolutePath());
            try {
                String folder = syncFolder.getTitle();
                File movedFile = new File(folder, original.getName());
                // The file moves only if the target name is free and the source exists; otherwise
                // the book simply points at the target path. A move that leaves no target file is
                // treated as a failure.
                if (!movedFile.exists() && original.exists()) {
                    moveFileToDirectory(original, movedFile.getParentFile());
                    if (!movedFile.exists()) {
                        throw new IOException("Could not move " + original + " to " + movedFile.getParentFile());
                    }
                }
                book.setFolder(syncFolder.name);
                book.setFilePath(movedFile.getAbsolutePath());
                File newFile = book.getFile();
                File newLibraryDir = new File(CoverManager.storageDir, newFile.getAbsolutePath());
                if (!oldLibraryDir.getAbsolutePath().equals(newLibraryDir.getAbsolutePath())) {
                    moveDirectoryQuietly(oldLibraryDir, newLibraryDir);
                }
                ((BookSynchronizer) bookService).updateDocument(book);
                return true;
            } catch (IOException e) {
                Log.e("MoveFileUtils", "moveBookInSyncFolder " + e.getMessage(), e);
                if (oldFolder != null) {
                    book.setFolder(oldFolder.name);
                }
                return false;
            }
        }

        /**
         * Fetches a URL as text; returns null for a non-success response or for any exception,
         * which is logged.
         */
        public static String downloadText(String url) {
            MnoHttpClient httpClient = MnoHttpClient.create(true, false, SSLFactoryMode.ACCEPT_ALL);
            try {
                ResponseContent response = httpClient.newRequest(url).execute();
                if (response.isSuccess()) {
                    return response.asString();
                }
            } catch (Exception e) {
                StringHelpers.logException(e, StringHelpers.newBuilder("download failed: "), "HttpUtils", e);
            }
            return null;
        }

        /**
         * An existing target is merged by copying, which leaves the source in place; otherwise the
         * directory is moved. If either fails, the target is deleted and one more move is tried,
         * and a failure there propagates. A missing source does nothing.
         */
        public static void moveDirectoryQuietly(File oldFile, File newFile) throws IOException {
            if (oldFile.exists()) {
                try {
                    if (newFile.exists()) {
                        FileUtils.copyDirectory(oldFile, newFile);
                    } else {
                        FileUtils.moveDirectory(oldFile, newFile);
                    }
                } catch (IOException e) {
                    Log.i("MoveFileUtils", "moveDirectoryQuietly" + e.getMessage(), e);
                    FileUtils.deleteDirectory(newFile);
                    FileUtils.moveDirectory(oldFile, newFile);
                }
            }
        }

        /**
         * Returns false instead of drawing when the canvas is null, the bitmap is recycled or the
         * draw throws.
         */
        public static boolean drawBitmapSafely(Canvas canvas, @NonNull Bitmap bitmap, @Nullable Rect src, @NonNull Rect dest, @Nullable Paint paint) {
            if (canvas == null || bitmap.isRecycled()) {
                return false;
            }
            try {
                canvas.drawBitmap(bitmap, src, dest, paint);
                return true;
            } catch (Exception e) {
                StringHelpers.logException(e, StringHelpers.newBuilder("drawBitmap failed: "), "CanvasUtils", e);
                return false;
            }
        }

        /**
         * Copies the file into destDir keeping its timestamp, then deletes the source; the result
         * is whether that delete worked. Returns false without copying when destDir is missing or
         * not a directory, and copy errors propagate as IOException.
         */
        public static boolean moveFileToDirectory(File src, File destDir) throws IOException {
            if (!destDir.exists() || !destDir.isDirectory()) {
                return false;
            }
            if (destDir.exists() && !destDir.isDirectory()) {
                throw new IllegalArgumentException("Destination '" + destDir + "' is not a directory");
            }
            FileUtils.copyFile(src, new File(destDir, src.getName()), true);
            return FileUtils.deleteQuietly(src);
        }

        /**
         * SHA-1 of the UTF-8 bytes as 40 lowercase hex characters through toHex; null, after
         * logging, if the platform lacks the algorithm or the charset.
         */
        public static String sha1Hex(String text) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                byte[] result = digest.digest(text.getBytes("UTF-8"));
                return toHex(result);
            } catch (NoSuchAlgorithmException e) {
                Log.e("DigestUtils", e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Log.e("DigestUtils", e.getMessage());
            }
            return null;
        }

        public static void reportThrowable(Throwable e) {
            reportThrowableWithExtras(e, Collections.emptyMap());
        }

        /**
         * Builds and shows a themed one-field input dialog; the entered text reaches handler
         * through EditTextClickListener, and Cancel only closes the dialog.
         */
        public static AlertDialog createInputDialog(DialogHost manager, int titleId, int hintId, int okId, String defaultValue, StringCallback handler) {
            Context context = manager.getContext();
            String title = context.getString(titleId);
            String hint = context.getString(hintId);
            String okLabel = context.getString(okId);
            context = manager.getContext();
            AlertDialogBuilder alert = createDialogBuilder(context);
            alert.setTitle(title);
            View largeEditLayout = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
            EditText input = (EditText) largeEditLayout.findViewById(android.R.id.edit);
            input.setHint(hint);
            input.setText(defaultValue);
            alert.setPositiveButton(okLabel, new EditTextClickListener(handler, input));
            alert.setNegativeButton(R.string.cancel_label, null);
            alert.setView(largeEditLayout);
            AlertDialog dialog = alert.create();
            // Expected on the UI thread: there runOnUiThread shows the dialog at once, so the
            // positive button exists when it is fetched next.
            showDialogOnUi(manager, dialog, false);
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // OK starts disabled, even when there is a defaultValue, and ButtonEnabler toggles it
            // as the text changes.
            okButton.setEnabled(false);
            input.addTextChangedListener(new ButtonEnabler(okButton));
            return dialog;
        }

        /**
         * Sends the error with extra key-value entries to the crash reporter on the IO scheduler,
         * so the caller never blocks on it. Throws IllegalStateException while crashReporter is
         * unset, and a reporter that is not an AppHolder fails the cast.
         */
        public static void reportThrowableWithExtras(Throwable e, Map<String, String> extras) {
            Marker reporter = crashReporter;
            if (reporter == null) {
                throw new IllegalStateException("Bugsnag is not properly initiallized");
            }
            AppHolder application = (AppHolder) reporter;
            Schedulers.io().scheduleDirect(new BugsnagAppInfoReporter(application, e, extras));
        }

        /**
         * Maps header names to values; when a name repeats, the last header with that name wins.
         */
        public static Map<String, String> getResponseHeaders(HttpResponse response) {
            HashMap<String, String> headersList = new HashMap<>();
            for (Header header : response.getAllHeaders()) {
                headersList.put(header.getName(), header.getValue());
            }
            return headersList;
        }

        /**
         * The URL is sent twice: encoded by NoteCodec under cloudUrl, and raw inside the message
         * text.
         */
        public static void reportCloudException(Throwable exc, String url) {
            reportThrowableWithExtras(exc, ImmutableMap.<String, String>builder()
                    .put("cloudUrl", NoteCodec.encodeUrl(url))
                    .put("message", "Cloud exception: URL appel\u00e9e: " + url)
                    .build());
        }

        public static String getUrlHost(String webaddress) {
            webaddress = webaddress.replace("opds://", "http://");
            try {
                return new URL(webaddress).getHost();
            } catch (MalformedURLException e) {
                return null;
            }
        }

        /**
         * Opens the subscription upgrade page under the cloud root URL, passing the current
         * account id and, when a token is stored for that account, the token.
         */
        public static void openSubscriptionUpgrade(DialogHost dialogHost) {
            int accountUuid = AccountSession.INSTANCE.accountId;
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("accountUuid", accountUuid);
            CloudToken token = BookariApplication.instance.libraryManager.cloudService.tokenDao.find(accountUuid);
            if (token != null) {
                parameters.put("token", token.token);
            }
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("subscription/upgrade");
            SyncUrlBuilder.addParams(urlBuilder, parameters);
            openCustomTab(SyncUrlBuilder.finishUrl(urlBuilder), dialogHost.getContext());
        }

        public static int getUrlPort(String webaddress) {
            webaddress = webaddress.replace("opds://", "http://");
            try {
                return new URL(webaddress).getPort();
            } catch (MalformedURLException e) {
                return 80;
            }
        }

        /**
         * Opens url in a Custom Tab tinted with the main theme colour, after appending the
         * purchase origin. The browser package is resolved once and kept in customTabsPackage;
         * when none is chosen, the intent carries no package and the system picks the handler.
         */
        public static void openCustomTab(String url, Context context) {
            String targetUrl = BuyUrlBuilder.appendPurchaseOrigin(url, PurchaseOrigin.APP_STORE_ODPS);
            String packageName = customTabsPackage;
            if (packageName == null) {
                // Find (once) the browser package able to show Custom Tabs, preferring Chrome builds
                PackageManager packageManager = context.getPackageManager();
                Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
                boolean hasSpecializedHandler = false;
                ResolveInfo defaultViewHandler = packageManager.resolveActivity(activityIntent, 0);
                String defaultPackage;
                if (defaultViewHandler != null) {
                    defaultPackage = defaultViewHandler.activityInfo.packageName;
                } else {
                    defaultPackage = null;
                }
                // Keeps each web handler that also exposes a Custom Tabs service.
                List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
                List<String> supportingPackages = new ArrayList<>();
                for (ResolveInfo info : resolvedActivities) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                    serviceIntent.setPackage(info.activityInfo.packageName);
                    if (packageManager.resolveService(serviceIntent, 0) != null) {
                        supportingPackages.add(info.activityInfo.packageName);
                    }
                }
                // Preference order: no candidate, the only candidate, the listed browser packages
                // in turn, and last the default handler when it supports Custom Tabs.
                if (supportingPackages.isEmpty()) {
                    customTabsPackage = null;
                } else if (supportingPackages.size() == 1) {
                    customTabsPackage = supportingPackages.get(0);
                } else if (supportingPackages.contains("com.android.chrome")) {
                    customTabsPackage = "com.android.chrome";
                } else if (supportingPackages.contains("com.chrome.beta")) {
                    customTabsPackage = "com.chrome.beta";
                } else if (supportingPackages.contains("com.chrome.dev")) {
                    customTabsPackage = "com.chrome.dev";
                } else if (supportingPackages.contains("com.google.android.apps.chrome")) {
                    customTabsPackage = "com.google.android.apps.chrome";
                } else if (!TextUtils.isEmpty(defaultPackage)) {
                    try {
                        // A handler whose filter names specific data authorities and paths handles
                        // only certain links; if one exists, the default browser is not pinned.
                        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                        if (handlers != null && handlers.size() != 0) {
                            for (ResolveInfo handler : handlers) {
                                IntentFilter filter = handler.filter;
                                if (filter == null || filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0
                                        || handler.activityInfo == null) {
                                    continue;
                                }
                                hasSpecializedHandler = true;
                                break;
                            }
                        }
                    } catch (RuntimeException e) {
                        Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
                    }
                    // The default is used only when no such specialised handler was seen and it
                    // supports Custom Tabs; otherwise the cache stays null.
                    if (!hasSpecializedHandler && supportingPackages.contains(defaultPackage)) {
                        customTabsPackage = defaultPackage;
                    }
                }
                packageName = customTabsPackage;
            }
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.mainThemeColor));
            CustomTabsIntent intent = builder.build();
            if (packageName != null) {
                intent.intent.setPackage(packageName);
            }
            intent.launchUrl(context, Uri.parse(targetUrl));
        }

        /**
         * Returns the first non-empty filename parameter of the first Content-Disposition header,
         * or null when there is none.
         */
        public static String getContentDispositionFilename(HttpResponse response) {
            Header firstHeader = response.getFirstHeader("Content-Disposition");
            if (firstHeader == null) {
                return null;
            }
            for (HeaderElement element : firstHeader.getElements()) {
                NameValuePair filename = element.getParameterByName("filename");
                if (filename != null && filename.getValue() != null && filename.getValue().length() > 0) {
                    return filename.getValue();
                }
            }
            return null;
        }

        /**
         * Fills the array from SecureRandom; a negative size throws NegativeArraySizeException.
         */
        public static byte[] randomBytes(int size) {
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[size];
            random.nextBytes(bytes);
            return bytes;
        }

        /**
         * Lists mounted storage volumes as SdcardEntry items, using one of three methods chosen by
         * API level. The entry matching the primary external storage path, or the first root found
         * on the oldest path, is DEFAULT; the rest are REMOVABLE.
         */
        public static List<SdcardEntry> listStorageVolumes(Context context, boolean defaultOnly, boolean writeAccess) {
            if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                List<File> dirs = FileStorage.listStorageRoots(context);
                ArrayList<SdcardEntry> volumes = new ArrayList<>();
                for (File path : dirs) {
                    SdcardType type = StringUtils.isEqual(path.getAbsolutePath(), FileStorage.getExternalStoragePath()) ? SdcardType.DEFAULT : SdcardType.REMOVABLE;
                    if (defaultOnly && type != SdcardType.DEFAULT) {
                        continue;
                    }
                    String state = FileStorage.resolvePath(path);
                    // Only volumes whose state is mounted or mounted read-only are kept.
                    if (StringUtils.isEqual(state, "mounted") || StringUtils.isEqual(state, "mounted_ro")) {
                        volumes.add(new SdcardEntry(new LocalFileItem(path), type));
                    }
                }
                return volumes;
            }
            // KitKat branch: defaultOnly is not applied here, and writeAccess swaps each root for
            // this app's own files directory on that volume before its state is checked.
            if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT)) {
                List<File> dirs = FileStorage.listStorageRoots(context);
                ArrayList<SdcardEntry> volumes = new ArrayList<>();
                for (File path : dirs) {
                    SdcardType type = StringUtils.isEqual(path.getAbsolutePath(), FileStorage.getExternalStoragePath()) ? SdcardType.DEFAULT : SdcardType.REMOVABLE;
                    if (writeAccess && !AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                        path = new File(path.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files");
                    }
                    String state = FileStorage.resolvePath(path);
                    if (StringUtils.isEqual(state, "mounted") || StringUtils.isEqual(state, "mounted_ro")) {
                        volumes.add(new SdcardEntry(new LocalFileItem(path), type));
                    }
                }
                return volumes;
            }
            // Oldest path: a defaultOnly request returns the external directory alone; otherwise
            // mount points are read from the system mount tables by hand.
            ArrayList<SdcardEntry> volumes = new ArrayList<>(10);
            if (defaultOnly) {
                volumes.add(new SdcardEntry(new LocalFileItem(FileStorage.getExternalDir()), SdcardType.DEFAULT));
                return volumes;
            }
            ArrayList<String> mounts = new ArrayList<>(10);
            // /mnt/sdcard is seeded into both lists, so it passes the cross-check below even if
            // the tables omit it.
            mounts.add("/mnt/sdcard");
            try {
                File mountFile = new File("/proc/mounts");
                if (mountFile.exists()) {
                    try (Scanner scanner = new Scanner(mountFile)) {
                        while (scanner.hasNext()) {
                            String line = scanner.nextLine();
                            // Lines for vold-managed block devices; the mount point is the second
                            // space-separated field.
                            if (line.startsWith("/dev/block/vold/")) {
                                String path = line.split(" ")[1];
                                if (!path.equals("/mnt/sdcard")) {
                                    mounts.add(path);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ExternalStorage", "Failed to scan /proc/mounts", e);
            }
            ArrayList<String> vold = new ArrayList<>(10);
            vold.add("/mnt/sdcard");
            try {
                File fstabFile = new File("/system/etc/vold.fstab");
                if (fstabFile.exists()) {
                    try (Scanner scanner = new Scanner(fstabFile)) {
                        while (scanner.hasNext()) {
                            String line = scanner.nextLine();
                            // dev_mount lines name the mount point in the third field; any colon
                            // suffix is cut off, so /mnt/ext:abc gives /mnt/ext.
                            if (line.startsWith("dev_mount")) {
                                String path = line.split(" ")[2];
                                if (path.contains(":")) {
                                    path = path.substring(0, path.indexOf(":"));
                                }
                                if (!path.equals("/mnt/sdcard")) {
                                    vold.add(path);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ExternalStorage", "Failed to scan /system/etc/vold.fstab", e);
            }
            // Keeps only mount points also declared in vold.fstab; i steps back after each removal
            // so the element shifted into that slot is not skipped.
            for (int i = 0; i < mounts.size(); i++) {
                if (!vold.contains(mounts.get(i))) {
                    mounts.remove(i);
                    i--;
                }
            }
            ArrayList<String> usedDevices = new ArrayList<>(10);
            for (String mountPath : mounts) {
                File root = new File(mountPath);
                if (root.exists() && root.isDirectory() && root.canWrite()) {
                    File[] fileContent = root.listFiles();
                    // A fingerprint of the root's listing, made of each name's hash and length,
                    // spots the same storage reached through two mount points, so that storage is
                    // listed once.
                    String contentDescription = "[";
                    if (fileContent != null) {
                        for (File file : fileContent) {
                            contentDescription = contentDescription + file.getName().hashCode() + ":" + file.length() + ", ";
                        }
                    }
                    contentDescription = contentDescription + "]";
                    if (!usedDevices.contains(contentDescription)) {
                        // The first writable root added becomes DEFAULT.
                        SdcardType type = volumes.size() == 0 ? SdcardType.DEFAULT : SdcardType.REMOVABLE;
                        usedDevices.add(contentDescription);
                        volumes.add(new SdcardEntry(new LocalFileItem(root), type));
                    }
                }
            }
            // This path never returns an empty list: the external directory is the fallback.
            if (volumes.isEmpty()) {
                volumes.add(new SdcardEntry(new LocalFileItem(FileStorage.getExternalDir()), SdcardType.DEFAULT));
            }
            return volumes;
        }

        /**
         * Reads a whole app-private file; returns null on IOException, including a missing file.
         */
        public static byte[] readFileBytes(Context c, String fileName) {
            FileInputStream stream = null;
            try {
                stream = c.openFileInput(fileName);
                return IOUtils.toByteArray(stream);
            } catch (IOException ex) {
                ex.getMessage();
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * First file in the app's files directory accepted by BookEpubFilenameFilter, or null;
         * listFiles guarantees no order, so with several matches any of them may come first.
         */
        public static File findCoverFile(BookInfos book, Context context) {
            File[] coverFiles = context.getFilesDir().listFiles(new BookEpubFilenameFilter(book));
            return ArrayUtils.isNotEmpty(coverFiles) ? coverFiles[0] : null;
        }

        /**
         * Copies in 8 KB chunks and reports percent, bytes so far and total after each write. It
         * throws CancelException once the listener reports cancellation, keeping the chunk just
         * written. totalSize must be positive, since 0 divides by zero. Example: 8192 of 32768
         * bytes reports 25.
         */
        public static void copyStreamWithProgress(InputStream input, OutputStream output, MnoHttpClient.DownloadListener2 listener, long totalSize) throws IOException {
            byte[] buffer = new byte[8192];
            long count = 0L;
            while (true) {
                int n = input.read(buffer);
                if (n == -1) {
                    break;
                }
                count += (long) n;
                output.write(buffer, 0, n);
                listener.onProgress((int) (100L * count / totalSize), (int) count, (int) totalSize);
                if (listener.isCancelled()) {
                    throw new MnoHttpClient.CancelException();
                }
            }
            // onFinished runs before the final flush, and only when the stream ends without
            // cancellation.
            listener.onFinished();
            output.flush();
        }

        /**
         * First element in iteration order, or null for null or empty input; a null first element
         * also comes back as null.
         */
        public static <T> T firstElement(Collection<T> list) {
            if (list == null || list.size() <= 0) {
                return null;
            }
            return list.iterator().next();
        }

        /**
         * Starts the push registration service with the sender id from resources and the device
         * seed as a string. It is skipped when either is empty, and a start failure is reported
         * rather than thrown.
         */
        public static void startRegistrationService(Context context) {
            if (context == null) {
                return;
            }
            String senderId = context.getString(R.string.gcm_defaultSenderId);
            String identifier = Long.toString(AppEnvironment.getInstance().getDeviceSeed());
            if (!"".equals(senderId) && !"".equals(identifier)) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                intent.putExtra("senderId", senderId);
                intent.putExtra("stringIdentifier", identifier);
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    reportThrowable(e);
                }
            }
        }

        /**
         * Formats with the configuration locale, so the digits follow the UI language.
         */
        public static String formatPageCount(Context context, Integer pageCount) {
            return String.format(context.getResources().getConfiguration().locale, "%d", pageCount);
        }

        /**
         * Runs the task on the main thread and blocks the caller on a one-count latch handed to
         * CountDownRunnable along with the task.
         */
        public static void runAndWait(Runnable runnable) {
            // on the main thread the posted runnable could never run while this waits
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                runnable.run();
                return;
            }
            CountDownLatch latch = new CountDownLatch(1);
            AndroidSchedulers.mainThread().scheduleDirect(new CountDownRunnable(runnable, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.e("SchedulersUtil", "onCreate: " + e.getMessage(), e);
            }
        }

        /**
         * Tries to produce and save a cover and returns whether one was saved. It first tries the
         * cover named in the captured manifest inside the archive. A BaseBookReader then gets a
         * rendered first page or single image, and an EpubBookReader the OPF cover item; other
         * readers get only the first step.
         */
        public static boolean generateCover(BookInfos bookInfos, BookReader bookReader, BookInfosStore bookService) {
            BookariManifest manifest = bookInfos.capture;
            Logger.TREE.debug("bookariCapture: " + manifest, new Object[0]);
            boolean found = false;
            String coverPath = null;
            if (manifest != null && StringUtils.hasText(manifest.cover)) {
                // Use the cover captured in the book archive when there is one
                ZipBackedInputStream inputStream = null;
                boolean captured = false;
                try {
                    File file = bookInfos.getFile();
                    String entryName = manifest.cover;
                    try {
                        ZipFile zip = new ZipFile(file);
                        try {
                            ZipEntry entry = zip.getEntry(entryName);
                            // A missing entry closes the zip at once; otherwise the
                            // ZipBackedInputStream takes the zip together with the entry stream
                            // and is closed in the finally block below.
                            if (entry == null) {
                                try {
                                    zip.close();
                                } catch (IOException closeError) {
                                    Logger.TREE.error(closeError);
                                }
                            } else {
                                InputStream stream = zip.getInputStream(entry);
                                inputStream = new ZipBackedInputStream(zip, stream);
                            }
                        } catch (IOException readError) {
                            Logger.TREE.error(readError);
                            try {
                                zip.close();
                            } catch (IOException closeError) {
                            }
                        }
                    } catch (IOException openError) {
                        Logger.TREE.error(openError);
                    }
                    if (inputStream != null) {
                        byte[] data = IOUtils.toByteArray(inputStream);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            saveCover(bookService, bookInfos, bitmap);
                            captured = true;
                        }
                    }
                } catch (Exception e) {
                    Logger.TREE.error(e, "Cover generation failed", new Object[0]);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // A missing entry or an undecodable image falls through to the reader-based
                // attempts.
                if (captured) {
                    return true;
                }
            }
            if (bookReader instanceof BaseBookReader) {
                BaseBookReader reader = (BaseBookReader) bookReader;
                PageTile scaledPageSize = new PageTile(480, 800);
                // Thread checks are lifted so rendering can run from the calling thread; the
                // finally block restores them even on failure.
                reader.setEnforceThread(false);
                if (reader.isFixedLayout()) {
                    // Fixed-layout pages keep their natural aspect, scaled against the 480x800
                    // tile. Reflowable books are laid out in one column at font size 12 with reset
                    // CSS, starting from the first page.
                    scaledPageSize = NoteCodec.computeScaledTile(reader.getNaturalSize(), scaledPageSize.width, 800);
                } else {
                    reader.setColumnCount(1);
                    reader.setFontSize(12, 0);
                    reader.applyCss(new ReaderCss(-1, 0, 0), null);
                    reader.gotoFirstPage();
                }
                try {
                    List<DisplayElement> elements = reader.getDisplayElements(scaledPageSize);
                    Bitmap image;
                    // A page with exactly one element is treated as a cover image: its file is
                    // decoded directly, or rendered at natural size if decoding fails. Otherwise
                    // the whole page is rendered in day colours.
                    if (elements.size() == 1) {
                        image = BitmapUtils.decodeStreamSafely(ImageOverlayActivity.openEpubEntry(elements.get(0).url));
                        if (image != null) {
                            Logger.TREE.debug("LOADED FROM FILE: " + image.getWidth() + "x" + image.getHeight(), new Object[0]);
                        } else {
                            image = renderScaledBitmap(elements.get(0), reader);
                            Logger.TREE.debug("GENERATED BY RENDERING SCALED BITMAP: " + image.getWidth() + "x" + image.getHeight(), new Object[0]);
                        }
                    } else {
                        image = reader.renderPageBitmap(scaledPageSize, RenderMode.DAY_COLOR);
                        Logger.TREE.debug("GENERATED BY RENDERING PAGE TILE: " + image.getWidth() + "x" + image.getHeight(), new Object[0]);
                    }
                    saveCover(bookService, bookInfos, image);
                } catch (Exception e) {
                    Logger.TREE.error(e, "Cover generation failed", new Object[0]);
                    // found is still false on this path.
                    return found;
                } finally {
                    reader.setEnforceThread(true);
                }
                return true;
            }
            if (bookReader instanceof EpubBookReader) {
                EpubBookReader readiumReader = (EpubBookReader) bookReader;
                Logger.Tree log = Logger.TREE;
                log.debug("generate cover for ReadiumReader", new Object[0]);
                org.readium.sdk.android.Package opfPackage = readiumReader.opfPackage;
                List<ManifestItem> items = opfPackage.getManifestTable();
                // The OPF cover property gives a manifest id; without it, the first manifest item
                // flagged as cover is used.
                String coverRef = opfPackage.getProperty("cover");
                log.debug("meta cover: " + coverRef);
                if (!StringUtils.hasText(coverRef)) {
                    for (ManifestItem item : items) {
                        if (item.isCover()) {
                            Logger.TREE.debug("cover: " + item.getHref(), new Object[0]);
                            coverPath = item.getHref();
                            break;
                        }
                    }
                } else {
                    ManifestItem coverItem = opfPackage.getManifestItemById(coverRef);
                    if (coverItem != null) {
                        coverPath = coverItem.getHref();
                    }
                }
                if (coverPath != null) {
                    try {
                        InputStream coverStream = opfPackage.getInputStream(coverPath, false);
                        byte[] data;
                        try {
                            data = IOUtils.toByteArray(coverStream);
                        } finally {
                            IOUtils.closeQuietly(coverStream);
                        }
                        // An undecodable image leaves found false.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            saveCover(bookService, bookInfos, bitmap);
                            found = true;
                        }
                    } catch (Exception e) {
                        Logger.TREE.error(e, "Cover generation failed", new Object[0]);
                    }
                }
            }
            return found;
        }

        /**
         * Null-safe dismiss that logs and swallows any exception.
         */
        public static void dismissDialogSafely(Dialog dialog) {
            if (dialog == null) {
                return;
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.w("DialogUtils", "Failed to dismiss popup: " + e);
            }
        }

        /**
         * Copies a content URI into a new file under the LanguageCourse folder of external storage
         * and returns it, or null on any failure. The name is the provider's display name, else
         * temp/attachment; an extension is added from the reported MIME type, and a numbered
         * suffix avoids overwriting.
         */
        public static File copyUriToFile(ContentResolver contentResolver, Uri attachmentUri) {
            try {
                String type = contentResolver.getType(attachmentUri);
                String displayName = FilenameUtils.getName(getDisplayName(contentResolver, attachmentUri));
                String separator = File.separator;
                String tempStorageDir = FileStorage.getExternalStoragePath() + separator + "LanguageCourse" + separator;
                Log.i("ContentResolvers", "We have a content: " + displayName + " (" + type + ")");
                if (displayName == null) {
                    displayName = "temp" + separator + "attachment";
                }
                String attachmentPath = uniqueFilePath(tempStorageDir + (StringUtils.hasText(type) ? withExtension(displayName, type) : displayName));
                File targetFile = new File(attachmentPath);
                // Creates missing parent directories, including the temp subfolder used by the
                // fallback name.
                targetFile.getParentFile().mkdirs();
                if (IoFileUtils.dumpToFile(contentResolver.openInputStream(attachmentUri), targetFile)) {
                    // When no extension could be added, the MIME type is detected from the written
                    // content and the file is renamed with the matching extension.
                    if (StringUtils.isBlank(FilenameUtils.getExtension(attachmentPath))) {
                        String mimetype = Format.detectMimetype(targetFile);
                        if (mimetype != null) {
                            File renamed = new File(withExtension(attachmentPath, mimetype));
                            targetFile.renameTo(renamed);
                            targetFile = renamed;
                        }
                    }
                    return targetFile;
                }
            } catch (Exception e) {
                StringHelpers.logException(e, StringHelpers.newBuilder(""), "ContentResolvers", e);
            }
            return null;
        }

        public static void dismissPopupSafely(PopupWindow popup) {
            if (popup == null) {
                return;
            }
            try {
                popup.dismiss();
            } catch (Exception e) {
                Log.w("DialogUtils", "Failed to dismiss popup: " + e);
            }
        }

        /**
         * Reads the provider's _display_name column from the first row. Returns null when there is
         * no cursor, the column is absent or reading fails; an empty cursor throws on getString
         * and lands in the catch. The cursor is closed in every case.
         */
        public static String getDisplayName(ContentResolver resolver, Uri source) {
            Cursor cursor = resolver.query(source, new String[]{"_display_name"}, null, null, null);
            String displayName = null;
            if (cursor == null) {
                return null;
            }
            try {
                cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex("_display_name");
                if (colIndex >= 0) {
                    displayName = cursor.getString(colIndex);
                }
            } catch (Exception e) {
                String message = "No display name found for " + source;
                Log.e("ContentResolvers", "" + e.getMessage(), e);
            } finally {
                cursor.close();
            }
            return displayName;
        }

        /**
         * Dismisses the dialog and, for real Dialog instances, removes it from the host it was
         * registered with in safeShowDialog; errors are logged.
         */
        public static void dismissDialog(DialogHost dialogHost, DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            try {
                dialog.dismiss();
                if (dialog instanceof Dialog) {
                    Dialog shownDialog = (Dialog) dialog;
                    if (dialogHost != null) {
                        dialogHost.removeDialog(shownDialog);
                    }
                } else {
                    dialog.getClass().getName();
                }
            } catch (Exception e) {
                Log.w("DialogUtils", "Failed to dismiss dialog: " + e);
            }
        }

        /**
         * Catches Throwable, so even Errors from the consumer are only logged; a null consumer is
         * skipped.
         */
        public static <T> void acceptSafely(Consumer<T> consumer, T param) {
            if (consumer != null) {
                try {
                    consumer.accept(param);
                } catch (Throwable e) {
                    Log.e("Consumers", "accept: ", e);
                }
            }
        }

        /**
         * The no-cover image is read from a theme attribute, so each theme can supply its own
         * drawable.
         */
        public static Drawable getNoCoverDrawable(Context context) {
            return AppCompatResources.getDrawable(context, ViewUtils2.resolveResourceAttr(context, R.attr.no_cover));
        }

        /**
         * Shows on the current thread without a host, so no DialogHost tracks the dialog.
         */
        public static void showDialog(Dialog dialog) {
            showDialogOnUi(null, dialog, false);
        }

        /**
         * Registers basic credentials for the URL's host and port on the client's provider; the
         * password itself is not logged. A URL without an explicit port gives -1 from getUrlPort,
         * which AuthScope treats as any port.
         */
        public static void addCredentials(DefaultHttpClient client, String url, String login, String password) {
            Logger.TREE.debug("Add credentials for " + url + " => " + login, new Object[0]);
            AuthScope authScope = new AuthScope(getUrlHost(url), getUrlPort(url));
            UsernamePasswordCredentials upc = new UsernamePasswordCredentials(login, password);
            client.getCredentialsProvider().setCredentials(authScope, upc);
        }

        /**
         * Returns the book's format metadata and version. A known file format uses stored
         * metadata; an undefined one is recognised as PDF with no version, or as EPUB with the
         * version read from the archive; anything else gives null.
         */
        public static Pair2<Metadata2, String> getFormatAndVersion(ReaderEngineProvider readerEngineProvider, BookInfos book) {
            FileFormat format = book.getFileFormat();
            if (format != FileFormat.UNDEFINED) {
                Metadata2 formatVersion = book.getFirstMetadata(TypeMetadata.FORMAT_VERSION);
                return new Pair2<>(book.getFormat(), formatVersion != null ? formatVersion.name : null);
            }
            String pdfMimetype = Format.pdfMimetype;
            if (isBookOfMimeType(book, pdfMimetype)) {
                return new Pair2<>(Metadata2.create(TypeMetadata.FORMAT, pdfMimetype), null);
            }
            if (isBookOfMimeType(book, Format.epubMimetype)) {
                return readEpubVersion(readerEngineProvider, book.getFile());
            }
            return null;
        }

        /**
         * With a host activity, the show goes through runOnUiThread, which runs at once when
         * already on the UI thread; without one, the dialog is shown on the calling thread.
         */
        public static void showDialogOnUi(DialogHost dialogHost, Dialog dialog, boolean removeMarginTop) {
            if (dialogHost != null && dialogHost.getActivity() != null) {
                dialogHost.getActivity().runOnUiThread(() -> safeShowDialog(dialogHost, dialog, removeMarginTop));
            } else {
                safeShowDialog(dialogHost, dialog, removeMarginTop);
            }
        }

        /**
         * Adds the seven device and build query parameters; unlike the io.mikael variant, null
         * values are not filtered out here.
         */
        public static HttpUrl.Builder appendDeviceQueryParameters(HttpUrl.Builder urlBuilder, DeviceInformation deviceInformation) {
            AppEnvironment deviceInfo = (AppEnvironment) deviceInformation;
            return urlBuilder.addQueryParameter("deviceUuid", deviceInfo.getDeviceUuid())
                    .addQueryParameter("gitKitMode", Boolean.toString(false))
                    .addQueryParameter("versionCode", Integer.toString(69))
                    .addQueryParameter("versionName", "1.3")
                    .addQueryParameter("sku", deviceInfo.sku)
                    .addQueryParameter("platformId", Integer.toString(DevicePlatform.ANDROID.id))
                    .addQueryParameter("deviceModel", Build.MODEL);
        }

        /**
         * Reads the version attribute of the package element in the EPUB's OPF file, which
         * EpubDrmRetriever locates through the container. Returns null only when the file is
         * missing; otherwise it returns an EPUB format pair whose version may be null, and logs
         * the result.
         */
        public static Pair2<Metadata2, String> readEpubVersion(ReaderEngineProvider readerEngineProvider, File file) {
            if (!file.exists()) {
                return null;
            }
            String version = null;
            TtsLogEntry logEntry = new TtsLogEntry("BookInfosUtil", "epub-version: " + file.getName());
            EpubDrmRetriever drmRetriever = new EpubDrmRetriever(readerEngineProvider);
            drmRetriever.parseContainer(file);
            if (file.exists()) {
                String packagePath = drmRetriever.packagePath;
                if (packagePath != null && file.exists()) {
                    ZipBackedInputStream inputStream = null;
                    try {
                        ZipFile zip = new ZipFile(file);
                        try {
                            ZipEntry entry = zip.getEntry(packagePath);
                            if (entry == null) {
                                try {
                                    zip.close();
                                } catch (IOException closeError) {
                                    Logger.TREE.error(closeError);
                                }
                            } else {
                                InputStream stream = zip.getInputStream(entry);
                                inputStream = new ZipBackedInputStream(zip, stream);
                            }
                        } catch (IOException readError) {
                            Logger.TREE.error(readError);
                            try {
                                zip.close();
                            } catch (IOException closeError) {
                            }
                        }
                    } catch (IOException openError) {
                        Logger.TREE.error(openError);
                    }
                    if (inputStream != null) {
                        BufferedReader reader = null;
                        try {
                            StringBuilder buffer = new StringBuilder();
                            reader = new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            // Read until the <package> element is complete, ignoring comments
                            while ((line = reader.readLine()) != null) {
                                buffer = buffer.append(line);
                                if (line.contains("-->")) {
                                    // Comments are stripped once a line closes one, so a
                                    // commented-out package tag cannot match later.
                                    buffer = new StringBuilder(buffer.toString().replaceAll("(?s)<!--.*?-->", ""));
                                }
                                // The package element is matched on the accumulated text, so a tag
                                // split over several lines is found once it is complete. Example:
                                // <package version='3.0' unique-identifier='id'> yields 3.0;
                                // single or double quotes both work.
                                Matcher matcher = Pattern.compile("<.*?package([^>]*)>", 10).matcher(buffer);
                                if (matcher.find()) {
                                    Matcher versionMatcher = Pattern.compile("version=[\"']([^\"']*)[\"']", 10).matcher(matcher.group(1));
                                    if (versionMatcher.find()) {
                                        version = versionMatcher.group(1);
                                    }
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            Log.e("EpubUtils", "" + e.getMessage());
                        } finally {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
            logEntry.append("epubVersion: " + version);
            logEntry.send();
            return new Pair2<>(Metadata2.create(TypeMetadata.FORMAT, Format.epubMimetype), version);
        }

        /**
         * Builder counterpart of showDialogOnUi; dialogHost is dereferenced, so it must not be
         * null here.
         */
        public static void showBuilderOnUi(DialogHost dialogHost, AlertDialog.Builder builder) {
            if (dialogHost.getActivity() != null) {
                dialogHost.getActivity().runOnUiThread(() -> safeShowBuilder(dialogHost, builder));
            } else {
                safeShowBuilder(dialogHost, builder);
            }
        }

        /**
         * The same seven parameters on the app's own UrlBuilder, changed in place.
         */
        public static void addDeviceParameters(UrlBuilder urlBuilder, DeviceInformation deviceInformation) {
            AppEnvironment deviceInfo = (AppEnvironment) deviceInformation;
            urlBuilder.appendParam("deviceUuid", deviceInfo.getDeviceUuid());
            urlBuilder.appendParam("gitKitMode", Boolean.FALSE);
            urlBuilder.appendParam("versionCode", 69);
            urlBuilder.appendParam("versionName", "1.3");
            urlBuilder.appendParam("sku", deviceInfo.sku);
            urlBuilder.appendParam("platformId", DevicePlatform.ANDROID.id);
            urlBuilder.appendParam("deviceModel", Build.MODEL);
        }

        /** The same device parameters on an immutable io.mikael UrlBuilder (BuyUrlBuilder); returns the new builder. */
        public static io.mikael.urlbuilder.UrlBuilder addDeviceParameters(io.mikael.urlbuilder.UrlBuilder uri, DeviceInformation deviceInformation) {
            AppEnvironment deviceInfo = (AppEnvironment) deviceInformation;
            Object[] params = {"deviceUuid", deviceInfo.getDeviceUuid(), "gitKitMode", Boolean.FALSE, "versionCode", 69, "versionName", "1.3",
                    "sku", deviceInfo.sku, "platformId", DevicePlatform.ANDROID.id, "deviceModel", Build.MODEL};
            // Walks the name/value pairs two at a time and skips null values; each addParameter
            // returns a new builder, which is why uri is reassigned.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    uri = uri.addParameter((String) params[i], "" + params[i + 1]);
                }
            }
            return uri;
        }

        /**
         * Header names are tried in argument order and the first one present wins; a header with
         * an empty value still counts.
         */
        public static String getFirstHeaderValue(HttpResponse response, String... names) {
            for (String name : names) {
                Header firstHeader = response.getFirstHeader(name);
                if (firstHeader != null) {
                    return firstHeader.getValue();
                }
            }
            return null;
        }

        /**
         * Saves the bitmap through CoverManager, then recycles it, so callers must not use it
         * afterwards. The store is notified and the cover is marked for upload; bookService must
         * be a BookSynchronizer whose storeDao is a BookDao.
         */
        public static void saveCover(BookInfosStore bookService, BookInfos bookInfos, Bitmap cover) {
            CoverManager.instance.saveCover(bookInfos, cover);
            cover.recycle();
            BookSynchronizer store = (BookSynchronizer) bookService;
            store.notifyChanged(bookInfos);
            BookDao uploadTracker = (BookDao) store.storeDao;
            uploadTracker.markUploading(bookInfos, CloudFileType.COVER);
        }

        public static String ensureUrlScheme(String urlStr) {
            return urlStr.indexOf(':') == -1 ? "http://" + urlStr : urlStr;
        }

        /**
         * Human-readable size with binary thresholds, 2^30 for giga, 2^20 for mega and 1024 for
         * kilo, with two decimals. Example: 1536 divides to 1.5 with the kilo unit. Positive
         * counts below 1024 use the bytes label, zero and negatives the Byte label, and null the
         * not-available text.
         */
        public static String formatFileSize(Context context, Long size) {
            if (size == null) {
                return context.getString(R.string.notAvailable);
            }
            if (size.longValue() >= 1.073741824E09) {
                return NoteCodec.formatDecimal(size.longValue() / 1.073741824E09, 2) + " " + context.getString(R.string.gigaoctet);
            } else if (size.longValue() >= 1.048576E06) {
                return NoteCodec.formatDecimal(size.longValue() / 1.048576E06, 2) + " " + context.getString(R.string.megaoctet);
            } else if (size.longValue() >= 1024.0) {
                return NoteCodec.formatDecimal(size.longValue() / 1024.0, 2) + " " + context.getString(R.string.kilooctet);
            } else if (size.longValue() > 0L) {
                return size + " " + context.getString(R.string.bytes);
            } else {
                return size + " " + context.getString(R.string.Byte);
            }
        }

        /**
         * Shows each button separator only when there are buttons on both sides: the negative one
         * needs the negative button plus another visible button, and the neutral one needs both
         * neutral and positive visible.
         */
        public static void updateDialogSeparators(AlertDialog dialog) {
            boolean neutralVisible = isButtonVisible(dialog, -3);
            boolean negativeVisible = isButtonVisible(dialog, -2);
            boolean positiveVisible = isButtonVisible(dialog, -1);
            View negativeSeparatorView = dialog.findViewById(R.id.negative_btn_separator);
            View neutralSeparatorView = dialog.findViewById(R.id.neutral_btn_separator);
            ViewUtils2.setVisibilityFlag(negativeSeparatorView, negativeVisible && (neutralVisible || positiveVisible));
            ViewUtils2.setVisibilityFlag(neutralSeparatorView, neutralVisible && positiveVisible);
        }

        /**
         * Appends an empty footer view as tall as a toolbar button.
         */
        public static void addListFooter(Context c, ListView listView) {
            View footerView = new View(c);
            int footerHeight = (int) c.getResources().getDimension(R.dimen.ToolbarButtonHeight);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
            listView.addFooterView(footerView);
        }

        /**
         * Renders the element at its natural size with scale 1. Its bounds are moved to origin 0,0
         * in place, which changes the element's own rectangle.
         */
        public static Bitmap renderScaledBitmap(DisplayElement displayElement, BaseBookReader bitmapBookReader) {
            PRectangle bounds = displayElement.bounds;
            int width = (int) (bounds.width * 1.0F);
            int height = (int) (bounds.height * 1.0F);
            bounds.left = 0;
            bounds.top = 0;
            return bitmapBookReader.renderBitmap(new PageTile(width, height, bounds), 1.0F, RenderMode.DAY_COLOR);
        }

        /**
         * Tags crash reports with the cloud account, and does nothing until AppHolder is
         * initialized; it throws while crashReporter is unset. With no subscription or the empty
         * one, the same four keys are overwritten with placeholders.
         */
        public static void reportSubscriptionToBugsnag(EndUserSubscription endUserSubscription) {
            Marker reporter = crashReporter;
            if (reporter == null) {
                throw new IllegalStateException("Bugsnag is not properly initiallized");
            }
            AppHolder application = (AppHolder) reporter;
            if (AppHolder.initialized) {
                if (endUserSubscription == null || endUserSubscription == EndUserSubscription.EMPTY) {
                    Bugsnag.setUser(Integer.toString(69), null, "v4.2.6_67");
                    Bugsnag.addToTab("User", "Cloud - accountUuid", "** Not connected **");
                    Bugsnag.addToTab("User", "Cloud - accountName", "** Not connected **");
                    Bugsnag.addToTab("User", "Cloud - accountStatus", "** Not connected **");
                    Bugsnag.addToTab("User", "Cloud - endUserSubscription", "** Not connected **");
                    return;
                }
                Bugsnag.setUser(Integer.toString(69), endUserSubscription.getAccountName(), "v4.2.6_67");
                Bugsnag.addToTab("User", "Cloud - accountUuid", endUserSubscription.getAccountUuid());
                Bugsnag.addToTab("User", "Cloud - accountName", endUserSubscription.getAccountName());
                Bugsnag.addToTab("User", "Cloud - accountStatus", endUserSubscription.getStatus());
                Bugsnag.addToTab("User", "Cloud - endUserSubscription", endUserSubscription.toJson());
            }
        }

        /**
         * Finds a free path by inserting _2, _3 and so on before the extension, inside the
         * canonical parent directory. Example: with book.epub and book_2.epub present, book_3.epub
         * is returned. A path that is already free is returned unchanged, and so is the original
         * if canonicalising fails.
         */
        public static String uniqueFilePath(String filePath) {
            File file = new File(filePath);
            String name = FilenameUtils.getName(filePath);
            String baseName = FilenameUtils.removeExtension(name);
            String extension = FilenameUtils.getExtension(filePath);
            File parentDir = file.getParentFile();
            try {
                String dirPath = parentDir.getCanonicalPath();
                int count = 2;
                while (file.exists()) {
                    filePath = dirPath + File.separator + baseName + "_" + count + "." + extension;
                    file = new File(filePath);
                    if (!file.exists()) {
                        return filePath;
                    }
                    count++;
                }
                return filePath;
            } catch (IOException e) {
            }
            return filePath;
        }

        /**
         * Width and height in pixels from the default display's metrics.
         */
        public static Point getScreenSize(Context context) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * Places the cursor after the new text.
         */
        public static void setTextAndSelectEnd(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
                editText.setSelection(editText.getText().toString().length());
            }
        }

        /**
         * Writes the overlap of two rectangles into inter, clamping negative sizes to 0 when they
         * do not meet. Example: (0,0,10x10) and (5,5,10x10) give (5,5,5x5); (0,0,5x5) and
         * (10,0,5x5) give (10,0,0x5).
         */
        public static void intersectRects(PRectangle abox, PRectangle bbox, PRectangle inter) {
            int x1 = Math.max(abox.left, bbox.left);
            int y1 = Math.max(abox.top, bbox.top);
            inter.setBounds(x1, y1, Math.min(abox.right(), bbox.right()) - x1, Math.min(abox.bottom(), bbox.bottom()) - y1);
            if (inter.width < 0) {
                inter.width = 0;
            }
            if (inter.height < 0) {
                inter.height = 0;
            }
        }

        /**
         * Returns the package's first signing certificate as a character string; an unknown
         * package throws NameNotFoundException.
         */
        public static String getPackageSignature(Context context, String packageName) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getPackageInfo(packageName, 64).signatures[0].toCharsString();
        }

        /**
         * A button click and the keyboard done action both run searchAction, and ButtonEnabler
         * ties the button's enabled state to the text. textView must not be null.
         */
        public static void setupSearchField(TextView textView, View button, Runnable searchAction) {
            if (button != null) {
                button.setOnClickListener(new RunnableClickListener(searchAction));
            }
            textView.addTextChangedListener(new ButtonEnabler(button));
            textView.setOnEditorActionListener(new RunOnDoneAction(searchAction));
        }

        /**
         * Appends the extension that Format maps from the MIME type, joined with a dot, unless
         * there is none or the name already ends with it.
         */
        public static String withExtension(String fileName, String mime) {
            Format format = Format.forMimetype(mime);
            String extension;
            if (format != null) {
                extension = format.extension;
            } else {
                extension = "";
            }
            if (StringUtils.isEmpty(extension) || StringUtils.endsWith(fileName, extension)) {
                return fileName;
            }
            return StringHelpers.concatCharBetween(fileName, '.', extension);
        }

        /**
         * Exact byte count with the default locale's grouping separators.
         */
        public static String formatBytes(Context context, Long size) {
            return NumberFormat.getIntegerInstance().format(size) + " " + context.getString(R.string.bytes);
        }

        /**
         * Login dialog with the register button turned off; every other argument passes through
         * unchanged.
         */
        public static AlertDialog createLoginDialogWithoutRegister(DialogHost manager, int layoutId, String title, String message,
                String accountTypeLabel, String positiveMessage, String negativeMessage, boolean hasLogin,
                boolean hasPassword, String defaultLogin, String defaultPassword,
                SpinnerAdapter accountProviderSpinnerAdapter, Consumer<Integer> onItemSelectedListener,
                DrmLoginListener loginListener) {
            return createLoginDialog(manager, layoutId, title, message, accountTypeLabel, positiveMessage,
                    negativeMessage, hasLogin, hasPassword, false, defaultLogin, defaultPassword,
                    accountProviderSpinnerAdapter, onItemSelectedListener, loginListener);
        }

        /**
         * Gives the color the alpha of the STYLE_HIGHLIGHT transparency outside edition mode,
         * keeping its RGB.
         */
        public static int toHighlightColor(int color) {
            return withAlpha(getHighlightTransparency(HighlightStyle.STYLE_HIGHLIGHT, false), color);
        }

        /**
         * Values in the array's index order, which is ascending key order; keys are dropped. Null
         * in gives null out.
         */
        public static <T> List<T> sparseArrayToList(SparseArray<T> sparseArray) {
            if (sparseArray == null) {
                return null;
            }
            ArrayList<T> list = new ArrayList<>(sparseArray.size());
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(sparseArray.valueAt(i));
            }
            return list;
        }

        /**
         * Builds and shows a themed login dialog from layoutId, and returns null for a null
         * manager. All buttons share one DictionaryConfigDialogListener, which reads the fields
         * and spinner and calls handler. Register is the negative button, present only when
         * hasRegister, and cancelLabel labels the neutral button.
         */
        public static AlertDialog createLoginDialog(DialogHost manager, int layoutId, String title, String message, String drmAccountTypeDispName, String okLabel, String cancelLabel, boolean hasLogin, boolean hasPassword, boolean hasRegister, String login, String password, SpinnerAdapter accountTypeAdapter, Consumer<Integer> accountTypeSelectListener, DrmLoginListener handler) {
            if (manager == null) {
                return null;
            }
            Context ctx = manager.getContext();
            AlertDialogBuilder alert = createDialogBuilder(ctx);
            View view = LayoutInflater.from(ctx).inflate(layoutId, null);
            EditText loginEditText = (EditText) view.findViewById(R.id.input_login);
            EditText passwordEditText = (EditText) view.findViewById(R.id.input_password);
            AppCompatSpinner spinner = (AppCompatSpinner) view.findViewById(R.id.account_list);
            View spinnerZone = view.findViewById(R.id.drm_account_type_area);
            // Account-type selections stream to accountTypeSelectListener through
            // SpinnerItemSelections; the account area stays hidden when there is no adapter.
            if (accountTypeAdapter != null && spinner != null) {
                spinner.setAdapter(accountTypeAdapter);
                if (accountTypeSelectListener != null) {
                    new SpinnerItemSelections(spinner).subscribe(accountTypeSelectListener, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                } else {
                    Disposable.empty();
                }
            }
            ViewUtils2.setVisibilityFlag(spinnerZone, accountTypeAdapter != null);
            alert.setTitle(title).setView(view);
            DialogInterface.OnClickListener dialogClickListener = new DictionaryConfigDialogListener(loginEditText, passwordEditText, spinner, accountTypeAdapter, handler);
            TextView forgotPasswordLabel = (TextView) view.findViewById(R.id.forgotten_password);
            if (forgotPasswordLabel != null) {
                forgotPasswordLabel.setOnClickListener(new SendPasswordClickListener(loginEditText, ctx));
            }
            alert.setPositiveButton(okLabel, dialogClickListener);
            if (hasRegister) {
                alert.setNegativeButton(R.string.register_label, dialogClickListener);
            }
            alert.setNeutralButton(cancelLabel, dialogClickListener);
            if (message != null) {
                TextView txtMessage = (TextView) view.findViewById(R.id.error_message);
                ViewUtils2.setVisible(txtMessage);
                ViewUtils2.setTextIfTextView(txtMessage, message);
            }
            if (drmAccountTypeDispName != null) {
                TextView txtDrm = (TextView) view.findViewById(R.id.drm_account_type);
                ViewUtils2.setVisible(txtDrm);
                ViewUtils2.setTextIfTextView(txtDrm, drmAccountTypeDispName);
            }
            ViewUtils2.setVisibilityFlag(loginEditText, hasLogin);
            ViewUtils2.setVisibilityFlag(passwordEditText, hasPassword);
            AlertDialog dialog = alert.create();
            dialog.setCanceledOnTouchOutside(false);
            showDialogOnUi(manager, dialog, false);
            // Fields are looked up on the shown dialog, which relies on the immediate show on the
            // UI thread. The layout must contain both fields, since they are used below without
            // null checks.
            EditText editTextLogin = (EditText) dialog.findViewById(R.id.input_login);
            EditText editTextPassword = (EditText) dialog.findViewById(R.id.input_password);
            if (login != null && editTextLogin != null) {
                editTextLogin.setText(login);
            }
            if (password != null && editTextPassword != null) {
                editTextPassword.setText(password);
            }
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
            // The watcher is attached after the pre-fill, so OK stays disabled until a field is
            // edited; from then on CredentialsTextWatcher checks the fields that the flags
            // require.
            CredentialsTextWatcher buttonEnabler = new CredentialsTextWatcher(editTextLogin, hasLogin, hasPassword, editTextPassword, positiveButton);
            editTextLogin.addTextChangedListener(buttonEnabler);
            editTextPassword.addTextChangedListener(buttonEnabler);
            return dialog;
        }

        /**
         * Returns a night-mode version of inputBitmap drawn into that same bitmap, which must be
         * mutable for the Canvas. When ThemeablePresenter.nightModeOn is already set, or copying
         * runs out of memory, the flag is set and the input is returned unchanged.
         */
        public static Bitmap applyNightMode(Context context, Bitmap inputBitmap) {
            Bitmap bitmap;
            if (!ThemeablePresenter.nightModeOn) {
                try {
                    bitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } catch (OutOfMemoryError e) {
                    Log.w("NightModeBitmap", "applyNightMode cannot allocate bitmap, trying to switch to simplified night mode");
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                ThemeablePresenter.nightModeOn = true;
                return inputBitmap;
            }
            // Rotate the hue by 180 degrees, then invert the colors onto the input bitmap
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicColorMatrix colorMatrixScript = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            // With an angle of pi, cos is -1 and sin is about 0, so the sin terms nearly vanish;
            // 0.299, 0.587 and 0.114 are the usual luma weights. Example: entry (0,0) becomes
            // 0.299 - 0.701 = -0.402.
            float cos = (float) Math.cos(3.141592653589793);
            float sin = (float) Math.sin(3.141592653589793);
            Matrix3f hueMatrix = new Matrix3f();
            double c = cos;
            double s = sin;
            hueMatrix.set(0, 0, (float) (0.168 * s + (0.701 * c + 0.299)));
            hueMatrix.set(1, 0, (float) (0.33 * s + (0.587 - c * 0.587)));
            double blueBase = 0.114 - c * 0.114;
            hueMatrix.set(2, 0, (float) (blueBase - 0.497 * s));
            hueMatrix.set(0, 1, (float) (0.299 - c * 0.299 - 0.328 * s));
            hueMatrix.set(1, 1, (float) (0.035 * s + (0.413 * c + 0.587)));
            hueMatrix.set(2, 1, (float) (0.292 * s + blueBase));
            hueMatrix.set(0, 2, (float) (1.25 * s + (0.299 - 0.3 * c)));
            hueMatrix.set(1, 2, (float) (0.587 - 0.588 * c - 1.05 * s));
            hueMatrix.set(2, 2, (float) (c * 0.886 + 0.114 - s * 0.203));
            colorMatrixScript.setColorMatrix(hueMatrix);
            colorMatrixScript.forEach(input, output);
            output.copyTo(bitmap);
            input.destroy();
            output.destroy();
            colorMatrixScript.destroy();
            renderScript.destroy();
            // Each color channel becomes 255 minus itself while alpha passes through; the filter
            // applies as the hue-rotated copy is drawn over the input, and the copy is then
            // recycled.
            ColorMatrix invertMatrix = new ColorMatrix(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F,
                    255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invertMatrix);
            Canvas canvas = new Canvas(inputBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            bitmap.recycle();
            return inputBitmap;
        }

        /**
         * The result depends on enum ordinals, so reordering HighlightStyle changes it. Ordinal 0
         * gives 0.4, or 0.5 in edition mode; ordinal 4 gives 0.2; every other style gives 0.75.
         */
        public static float getHighlightTransparency(HighlightStyle style, boolean editionMode) {
            int ordinal = style.ordinal();
            if (ordinal != 0) {
                if (ordinal != 4) {
                    return 0.75F;
                }
                return 0.2F;
            }
            if (editionMode) {
                return 0.5F;
            }
            return 0.4F;
        }

        public static AlertDialog showSimpleAlert(DialogHost manager, String title, String message) {
            return showAlertWithAction(manager, title, message, null);
        }

        /**
         * Clears the top margin of the dialog's button panel, but only when that view exists and
         * has margin layout params.
         */
        public static void removeButtonPanelMargin(Dialog dialog) {
            View buttonParentView = dialog.findViewById(androidx.preference.R.id.buttonPanel);
            if (buttonParentView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonParentView.getLayoutParams();
                if (params != null) {
                    params.topMargin = 0;
                    buttonParentView.setLayoutParams(params);
                }
            }
        }

        /**
         * True when engineType holds a SearchFeatureSet; isDictionaryEngine and isDocumentEngine
         * test exactly the same condition.
         */
        public static boolean isSearchEngine() {
            return engineType instanceof SearchFeatureSet;
        }

        /**
         * Single-button alert whose close button runs onClose through RunnableDialogClickListener.
         */
        public static AlertDialog showAlertWithAction(DialogHost manager, String title, String message, Runnable onClose) {
            AlertDialog dialog = createDialogBuilder(manager.getContext()).setTitle(title).setMessage(message).setNeutralButton(R.string.close_label, new RunnableDialogClickListener(onClose)).create();
            showDialogOnUi(manager, dialog, false);
            return dialog;
        }

        /**
         * Replaces the color's alpha with transparency times 255, truncated: 0.4 gives 102, so
         * opaque red becomes red with alpha 102.
         */
        public static int withAlpha(float transparency, int color) {
            return Color.argb((int) (transparency * 255.0F), Color.red(color), Color.green(color), Color.blue(color));
        }

        public static boolean isDictionaryEngine() {
            return engineType instanceof SearchFeatureSet;
        }

        /**
         * Login dialog with the default layout and no register button.
         */
        public static AlertDialog createLoginDialogWithDefaults(DialogHost manager, String title, String message, String drmAccountTypeDispName, String okLabel, String cancelLabel, boolean hasLogin, boolean hasPassword, String login, String password, SpinnerAdapter accountTypeAdapter, Consumer<Integer> accountTypeSelectListener, DrmLoginListener handler) {
            return createLoginDialogWithoutRegister(manager, R.layout.dialog_login, title, message, drmAccountTypeDispName, okLabel, cancelLabel, hasLogin, hasPassword, login, password, accountTypeAdapter, accountTypeSelectListener, handler);
        }

        /**
         * Equal when the sizes match and c1 holds every element of c2; counts of repeated elements
         * are not compared, so [a, a, b] and [a, b, b] count as equal. Two nulls are equal;
         * exactly one null is not.
         */
        public static boolean collectionsEqual(Collection<?> c1, Collection<?> c2) {
            if (c1 == null && c2 == null) {
                return true;
            }
            if (c1 == null || c2 == null) {
                return false;
            }
            return c1.size() == c2.size() && c1.containsAll(c2);
        }

        public static boolean isDocumentEngine() {
            return engineType instanceof SearchFeatureSet;
        }

        /**
         * Logs instead of throwing when the popup cannot be shown.
         */
        public static void showPopupAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
            try {
                popupWindow.showAtLocation(parent, gravity, x, y);
            } catch (Exception e) {
                Log.e("PopupWindowUtils", "showAtLocation: " + e.getMessage());
            }
        }

        /**
         * The neutral button is a fixed cancel that does nothing. neutralLabel labels the negative
         * button, which runs negativeAction, and positiveLabel labels the positive one.
         */
        public static void showConfirmDialog(DialogHost manager, String title, String message, Runnable negativeAction, String neutralLabel, Runnable positiveAction, String positiveLabel) {
            showBuilderOnUi(manager, createDialogBuilder(manager.getContext()).setTitle(title).setMessage(message)
                    .setNeutralButton(R.string.cancel_label, NoOpClickListener.INSTANCE)
                    .setPositiveButton(positiveLabel, new RunnableDialogClickListener(positiveAction))
                    .setNegativeButton(neutralLabel, new RunnableDialogClickListener(negativeAction)));
        }

        /**
         * Parses a namespace-aware DOM, returning null after logging for malformed or unreadable
         * input. The method is synchronized on the class, so two parses never run at the same
         * time.
         */
        public static synchronized Document parseXml(InputStream is) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(true);
            // Do not resolve external entities; not every parser supports these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            }
            try {
                return factory.newDocumentBuilder().parse(is);
            } catch (SAXParseException e) {
                Logger.Tree log = Logger.TREE;
                log.warn("XML document malformed", new Object[0]);
                log.warn(e, "XML document malformed");
            } catch (Exception e) {
                Logger.TREE.warn(e);
            }
            return null;
        }

        /**
         * Example: {3, 9, -1} gives 9; null or empty input gives null, and a null element fails.
         */
        public static Integer findMaxInteger(Collection<Integer> numbers) {
            if (numbers == null || numbers.isEmpty()) {
                return null;
            }
            int val = Integer.MIN_VALUE;
            for (Integer num : numbers) {
                if (num.intValue() > val) {
                    val = num;
                }
            }
            return val;
        }

        /**
         * Resolves the title and message resources, then delegates to showYesNoDialog.
         */
        public static AlertDialog showYesNoDialogRes(DialogHost manager, int title, int message, Runnable confirmAction) {
            Context context = manager.getContext();
            return showYesNoDialog(manager, context.getString(title), context.getString(message), confirmAction);
        }

        /**
         * Returns the whole entity as bytes, or null when there is no entity or reading fails. The
         * entity is consumed in every case, so its content stream is released.
         */
        public static byte[] readResponseBytes(HttpResponse response) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    return EntityUtils.toByteArray(entity);
                } catch (IOException e) {
                    Logger.TREE.warn("IOException: " + e.getMessage(), new Object[0]);
                } finally {
                    consumeEntityQuietly(entity);
                }
            }
            return null;
        }

        /**
         * Builds an OkHttp client that answers server challenges with digest or basic auth, using
         * stored credentials for the URL's host and port, and registers it as Glide's loader for
         * GlideUrl. The registration is global, so it affects every later GlideUrl load, and each
         * call builds a new client.
         */
        public static void configureImageLoader(String coverUrl, Context context) {
            if (coverUrl == null) {
                return;
            }
            PersistentCredentialsProvider credentialsProvider = PersistentCredentialsProvider.instance;
            Credentials credentials = credentialsProvider.getCredentials(new AuthScope(getUrlHost(coverUrl), getUrlPort(coverUrl)));
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            // One cache map feeds both the authenticator decorator and the interceptor, so
            // credentials accepted once can be sent again by the interceptor on later requests.
            ConcurrentHashMap<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();
            DispatchingAuthenticator authenticator = new DispatchingAuthenticator.Builder().build();
            // Without stored credentials, the dispatcher has no schemes registered.
            if (credentials != null) {
                com.burgstaller.okhttp.digest.Credentials serverCredentials = new com.burgstaller.okhttp.digest.Credentials(credentials.getUserPrincipal().getName(), credentials.getPassword());
                BasicAuthenticator basicAuthenticator = new BasicAuthenticator(serverCredentials);
                DigestAuthenticator digestAuthenticator = new DigestAuthenticator(serverCredentials);
                authenticator = new DispatchingAuthenticator.Builder()
                        .with("digest", digestAuthenticator)
                        .with("basic", basicAuthenticator)
                        .build();
            }
            okHttpClientBuilder.authenticator(new CachingAuthenticatorDecorator(authenticator, authCache));
            okHttpClientBuilder.addInterceptor(new AuthenticationCacheInterceptor(authCache));
            OkHttpClient client = okHttpClientBuilder.build();
            Glide.get(context).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        }

        /**
         * Yes runs confirmAction; No has no listener, so it only closes the dialog.
         */
        public static AlertDialog showYesNoDialog(DialogHost manager, String title, String message, Runnable confirmAction) {
            AlertDialogBuilder alert = createDialogBuilder(manager.getContext());
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setPositiveButton(R.string.yes, new RunnableDialogClickListener(confirmAction));
            alert.setNegativeButton(R.string.no, null);
            AlertDialog dialog = alert.create();
            showDialogOnUi(manager, dialog, false);
            return dialog;
        }

        /**
         * Gives the same output as toHexString, but maps each nibble straight to a char: values
         * below 10 add 48 for 0 to 9, others add 97 minus 10 for a to f. Example: byte 0xAF gives
         * a then f.
         */
        public static String toHex(byte[] data) {
            char[] chars = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                byte value = data[i];
                int high = (value & 0xf0) >> 4;
                int low = value & 0xf;
                int index = i * 2;
                if (high < 10) {
                    high += 48;
                } else {
                    high += 97;
                    high -= 10;
                }
                chars[index] = (char) high;
                index++;
                if (low < 10) {
                    low += 48;
                } else {
                    low += 97;
                    low -= 10;
                }
                chars[index] = (char) low;
            }
            return new String(chars);
        }

        /**
         * Linear scan of all installed packages for an exact name match.
         */
        public static boolean isPackageInstalled(Context context, String packageName) {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (PackageInfo packageInfo : packageInfos) {
                    if (packageName.equals(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Shows HTML content through HtmlTextView in a themed dialog with a single close button.
         */
        public static AlertDialog showHtmlDialog(DialogHost manager, int titleId, String content) {
            Context context = manager.getContext();
            String title = context.getString(titleId);
            AlertDialogBuilder alert = createDialogBuilder(context);
            alert.setTitle(title);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_textview, null);
            ((HtmlTextView) view.findViewById(R.id.textview_widget)).setHtml(content);
            alert.setView(view);
            alert.setPositiveButton(R.string.close_label, null);
            AlertDialog dialog = alert.create();
            showDialogOnUi(manager, dialog, false);
            return dialog;
        }

        /**
         * One-directional test of whether rect2 can join rect1. It is true when they sit in the
         * same row and rect2 starts within maximumGapSize after rect1 ends. It is also true when
         * rect2 follows or lies inside horizontally, with tops within gap/5, and with bottoms
         * within gap/10 or rect2's bottom inside rect1.
         */
        public static boolean canMergeRects(PRectangle rect1, PRectangle rect2, int maximumGapSize) {
            boolean sameRow = rect2.height == rect1.height && rect2.top == rect1.top;
            boolean box2InsideBox = rect1.left <= rect2.left && rect1.right() >= rect2.right();
            boolean sequentialX = rect1.left < rect2.left && rect1.right() < rect2.right() && rect1.right() + maximumGapSize >= rect2.left;
            boolean nearHeight = Math.abs(rect2.top - rect1.top) <= maximumGapSize / 5;
            boolean nearBottom = Math.abs(rect2.bottom() - rect1.bottom()) <= maximumGapSize / 10;
            boolean shareBottomSpace = rect2.bottom() < rect1.bottom() && rect2.bottom() > rect1.top;
            // Example with gap 50: (0,0,100x20) then (120,0,100x20) share the row and 100 + 50
            // reaches 120, so they merge. Moving the second to top 8 makes the bottoms differ by
            // 8, more than 5, so they no longer merge.
            if ((!sequentialX || !sameRow) && ((!sequentialX && !box2InsideBox) || ((!nearBottom && !shareBottomSpace) || !nearHeight))) {
                return false;
            }
            return true;
        }

        /**
         * True only if the button exists and is VISIBLE; before show, getButton may return null.
         */
        public static boolean isButtonVisible(AlertDialog dialog, int dialogButtonId) {
            Button button = dialog.getButton(dialogButtonId);
            return button != null && button.getVisibility() == View.VISIBLE;
        }

        /**
         * An account type resource id of 0 means no label; the default login, password, spinner
         * adapter and listener are all null.
         */
        public static AlertDialog showLoginDialogRes(DialogHost manager, int title, int message, int accountTypeLabelResId,
                int positiveMessage, int negativeMessage, DrmLoginListener loginListener) {
            Context context = manager.getContext();
            return showLoginDialog(manager, context.getString(title), context.getString(message),
                    accountTypeLabelResId == 0 ? null : context.getString(accountTypeLabelResId),
                    context.getString(positiveMessage), context.getString(negativeMessage), null, null, null, null,
                    loginListener);
        }

        /**
         * Tries both orders, so the result does not depend on which rectangle comes first.
         */
        public static boolean shouldMergeRects(PRectangle rect1, PRectangle rect2, int maximumGapSize) {
            return canMergeRects(rect1, rect2, maximumGapSize) || canMergeRects(rect2, rect1, maximumGapSize);
        }

        /**
         * True when any activity answers the dictionary search action that createDictionaryIntent
         * uses.
         */
        public static boolean hasDictionaryApp(Context context) {
            Intent intent = new Intent("colordict.intent.action.SEARCH");
            return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        /**
         * Both login and password fields are shown and there is no register button.
         */
        public static AlertDialog showLoginDialog(DialogHost manager, String title, String message, String accountTypeLabel,
                String positiveMessage, String negativeMessage, String defaultLogin, String defaultPassword,
                SpinnerAdapter accountProviderSpinnerAdapter, Consumer<Integer> onItemSelectedListener,
                DrmLoginListener loginListener) {
            return createLoginDialogWithoutRegister(manager, R.layout.dialog_login, title, message, accountTypeLabel, positiveMessage,
                    negativeMessage, true, true, defaultLogin, defaultPassword, accountProviderSpinnerAdapter,
                    onItemSelectedListener, loginListener);
        }

        /**
         * Non-activity contexts count as alive.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public static boolean isActivityDestroyedOrFinishing(Context context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Exact match only, against a fixed color value or the dark theme background read through
         * the application context; close shades return false.
         */
        public static boolean isDarkBackgroundColor(int color) {
            return color == -16777216
                    || color == ContextCompat.getColor(BookariApplication.instance, R.color.themeBg_ThemeDark);
        }

        /**
         * The activity serves as the DialogHost; the register button is shown, with no account
         * type and no pre-filled values.
         */
        public static AlertDialog showRegisterLoginDialog(MnoActivity context, int layout, int title, int message, int positiveMessage,
                int negativeMessage, DrmLoginListener loginListener) {
            return createLoginDialog(context, layout, context.getString(title), context.getString(message), null,
                    context.getString(positiveMessage), context.getString(negativeMessage), true, true, true, null,
                    null, null, null, loginListener);
        }

        /**
         * isDestroyed exists from API 17, so older versions always report false.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public static boolean isActivityDestroyed(Activity activity) {
            return AndroidUtils.isJellyBeanMr1OrLater() && activity.isDestroyed();
        }

        /**
         * The positive and negative buttons pass the dialog to their consumers through two
         * listener classes.
         */
        public static AlertDialog showConsumerDialog(DialogHost manager, int titleResId, String message, int negativeLabelResId,
                Consumer<DialogInterface> negativeAction, int positiveLabelResId,
                Consumer<DialogInterface> positiveAction) {
            Context context = manager.getContext();
            AlertDialog dialog = createDialogBuilder(manager.getContext()).setTitle(context.getString(titleResId))
                    .setMessage(message)
                    .setPositiveButton(context.getString(positiveLabelResId), new ConsumerClickListener(positiveAction))
                    .setNegativeButton(context.getString(negativeLabelResId), new ConsumerClickListenerAlt(negativeAction)).create();
            showDialogOnUi(manager, dialog, false);
            return dialog;
        }

        /**
         * Null-safe match against the platform email pattern.
         */
        public static boolean isValidEmail(String target) {
            return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        /**
         * Returns null if building or showing throws; the dialog is shown without a host, so the
         * caller must keep it and dismiss it.
         */
        public static MaterialDialog showProgressDialog(Context context, CharSequence title, String message, boolean indeterminate,
                boolean cancelable) {
            try {
                MaterialDialog.Builder builder = createProgressDialogBuilder(context, title, message, indeterminate, cancelable);
                MaterialDialog dialog = builder.build();
                showDialog(dialog);
                return dialog;
            } catch (Exception e) {
                Log.w("DialogUtils", "Failed to show progress dialog: " + e.getMessage(), e);
                return null;
            }
        }

        /**
         * Releases the entity's content, logging an IOException at debug level.
         */
        public static void consumeEntityQuietly(HttpEntity entity) {
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Logger.TREE.debug("IOException-close content: " + e.getMessage(), new Object[0]);
                }
            }
        }

        public static boolean isNullOrEmpty(String string) {
            return string == null || string.length() == 0;
        }

        /** Only the signed-in account's own annotations are editable (see assignAccountId). */
        public static boolean isEditable(Annotation annotation) {
            // The call also stamps an ownerless annotation with the account id, and throws when no
            // account is signed in.
            return assignAccountId(annotation);
        }

        /**
         * Opens through openCustomTab, so the purchase origin parameter is appended here too.
         */
        public static void openUrl(DialogHost manager, String url) {
            openCustomTab(url, manager.getContext());
        }

        /**
         * True when the book's path starts with the sync folder as configured or in canonical
         * form. The canonical form is cached on cloudService.syncEnabledSetting keyed by folder
         * path, so it is recomputed only when the folder changes; if canonicalising fails, the raw
         * path is used and cached.
         */
        public static boolean isInSyncFolder(CloudService cloudService, BookInfos book) {
            String syncFolder = cloudService.getSyncFolder();
            String folderPath = cloudService.getSyncFolder();
            Pair2 cachedPath = cloudService.syncEnabledSetting;
            String canonicalPath;
            if (cachedPath != null && StringUtils.isEqual((String) cachedPath.first, folderPath)) {
                canonicalPath = cloudService.syncEnabledSetting.second;
            } else {
                try {
                    canonicalPath = new File(folderPath).getCanonicalPath();
                } catch (IOException e) {
                    Log.e("CloudService", e.getMessage(), e);
                    canonicalPath = folderPath;
                }
                cloudService.syncEnabledSetting = new Pair2<>(folderPath, canonicalPath);
            }
            String bookPath = book.getAbsolutePath2();
            return StringUtils.startsWith(bookPath, syncFolder) || StringUtils.startsWith(bookPath, canonicalPath);
        }

        /**
         * Cancelable dialog; OK goes to WifiSettingsListener with the host, and No to the shared
         * cancel listener.
         */
        public static void showInternetNeededDialog(DialogHost manager) {
            AlertDialogBuilder alert = createDialogBuilder(manager.getContext());
            alert.setTitle(R.string.internet_connection_needed);
            alert.setMessage(R.string.no_internet_connexion);
            alert.setCancelable(true);
            alert.setPositiveButton(R.string.ok_label, new WifiSettingsListener(manager));
            alert.setNegativeButton(R.string.no, CancelClickListener.instance);
            showDialogOnUi(manager, alert.create(), false);
        }

        /**
         * Compares the MIME type with the name of the book's format metadata; any null gives
         * false.
         */
        public static boolean isBookOfMimeType(BookInfos book, String mimeType) {
            return book != null && mimeType != null && book.getFormat() != null && StringUtils.isEqual(mimeType, book.getFormat().name);
        }

        /**
         * Both buttons share one CheckBoxClickListener that gives the callback the checkbox along
         * with the pressed button.
         */
        public static AlertDialog openYesNoCheckbox(DialogHost manager, String title, String msg, String checkboxMessage,
                boolean initialState, int yesMessageId, int noMessageId, BooleanPairCallback callback) {
            Context context = manager.getContext();
            AlertDialogBuilder alertDialog = createDialogBuilder(context);
            alertDialog.setTitle(title);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no_layout, null);
            ((TextView) layout.findViewById(android.R.id.text1)).setText(msg);
            CheckBox checkBox = (CheckBox) layout.findViewById(androidx.appcompat.R.id.checkbox);
            checkBox.setChecked(initialState);
            checkBox.setText(checkboxMessage);
            alertDialog.setView(layout);
            CheckBoxClickListener dialogClickListener = new CheckBoxClickListener(callback, checkBox);
            alertDialog.setPositiveButton(yesMessageId, dialogClickListener);
            alertDialog.setNegativeButton(noMessageId, dialogClickListener);
            AlertDialog dialog = alertDialog.create();
            showDialogOnUi(manager, dialog, false);
            return dialog;
        }

        /**
         * Linear interpolation clamped to the range by scale: 0.25 between 10 and 20 gives 12.5; a
         * scale of 0 or below gives min, and 1 or above gives max.
         */
        public static double interpolate(double scale, double min, double max) {
            if (scale <= 0.0d) {
                return min;
            }
            if (scale >= 1.0d) {
                return max;
            }
            return (max - min) * scale + min;
        }

        /**
         * Inclusive at both ends.
         */
        public static boolean checkRange(int p, int lowerLimit, int upperLimit) {
            return p >= lowerLimit && p <= upperLimit;
        }

        /**
         * Value of one hex digit in either case, or -1 otherwise: 7 gives 7, B gives 11, g gives
         * -1.
         */
        public static int hexDigitValue(char c) {
            if ('0' <= c && c <= '9') {
                return c - 48;
            }
            int base = 97;
            if ('a' > c || c > 'f') {
                base = 65;
                if ('A' > c || c > 'F') {
                    return -1;
                }
            }
            return c - base + 10;
        }

        /**
         * The max test comes first, so when min is greater than max, any x above max returns max.
         */
        public static float clampFloat(float x, float min, float max) {
            if (x > max) {
                return max;
            }
            if (x < min) {
                return min;
            }
            return x;
        }

        /**
         * Example: clampInt(15, 0, 10) is 10 and clampInt(-3, 0, 10) is 0; as with clampFloat, the
         * max test wins when the bounds are swapped.
         */
        public static int clampInt(int x, int min, int max) {
            if (x > max) {
                return max;
            }
            if (x < min) {
                return min;
            }
            return x;
        }

        /**
         * Returns -1, 0 or 1 by comparison rather than subtraction, so extreme values cannot
         * overflow.
         */
        public static int compareInts(int lhs, int rhs) {
            return lhs < rhs ? -1 : lhs > rhs ? 1 : 0;
        }

        public static int compareLongs(long lhs, long rhs) {
            return lhs < rhs ? -1 : lhs > rhs ? 1 : 0;
        }
    }
}
