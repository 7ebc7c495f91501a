package app.common.android.reader.tasks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewStub;
import android.widget.FrameLayout;

import app.reader.ReaderThread;
import app.reader.actions.AnnotationFlagLoader;
import app.reader.actions.BaseReaderView;
import app.reader.actions.MediaReaderPresenter;
import app.reader.actions.ReaderMenuController;
import app.reader.annotation2.PageRenderer;
import app.reader.callbacks.BookOpenCommand;
import app.reader.chrome.FrameLayoutListener;
import app.reader.chrome.ReaderChromeController;
import app.reader.chrome.SystemUiVisibilityListener;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.highlight.ThemeApplier;
import app.reader.epub.pagination.EpubReaderPresenter;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.restart.ReaderRestarter;

import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.android.exceptions.BookInfosMissingInIntentException;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.widgets.MnoFrameLayout;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;

import io.reactivex.rxjava3.core.Observable;

import timber.log.Timber;

/**
 * Builds the reader behind a reader activity once the application is initialised: reads which
 * book to open from the intent, makes the reader view for the activity's engine (the Readium web
 * view, or the page view of the bitmap engines) and its presenter, the restarter and the reader
 * thread, then opens the book.
 */
public final class ReaderCreateTask implements Runnable {
    public final ReaderActivity activity;

    public ReaderCreateTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ReaderActivity activity = this.activity;
        BookariApplication application = BookariApplication.instance;
        BookOpenCommand command;
        try {
            command = BookOpenCommand.fromIntent(activity.getIntent());
        } catch (BookInfosMissingInIntentException e) {
            Timber.e(e, "No book to open");
            activity.finish();
            return;
        }
        ReaderActivity.activeInstance = new WeakReference<>(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ReaderPreferenceManager readerPreferences = new ReaderPreferenceManager(preferences);
        ReaderChromeController chrome = new ReaderChromeController(activity, readerPreferences);
        ReaderSDK sdk = activity.getReaderSdk();

        BaseReaderView readerView;
        AbstractBookReader presenter;
        if (sdk == ReaderSDK.READIUM) {
            readerView = new ReadiumReaderView(activity, preferences, readerPreferences, application, application, chrome, activity.getIntent());
            // setContentView fills the toolbar from the reader view's menu (getMenuResId)
            activity.readerController = readerView;
            activity.setContentView(readerView.getLayoutId());
            readerView.onCreate();
            presenter = new EpubReaderPresenter(application, readerView, command, readerPreferences, sdk);
            // An Assimil EPUB 3 (the engine provider's rule) is an xpub book, read in the xpub page;
            // the Readium page takes a theme as styles (the selection bridge reads this applier too)
            if ("Assimil".equalsIgnoreCase(command.bookInfos.getPublisher()) && command.bookInfos.getFileFormat() == FileFormat.EPUB3) {
                ((ViewStub) activity.findViewById(R.id.xpub_web_view_stub)).setLayoutResource(R.layout.xpub_web_view_fragment);
            } else {
                presenter.themePresenter = new ThemeApplier(presenter, activity);
            }
        } else {
            readerView = new MediaReaderPresenter(sdk, activity, preferences, readerPreferences, application, application, chrome, activity.getIntent());
            activity.readerController = readerView;
            activity.setContentView(readerView.getLayoutId());
            readerView.onCreate();
            presenter = new PageRenderer(application, readerView, command, readerPreferences, sdk);
        }
        // The page view the book is shown in (reflowable or cropped pages, as the book and its
        // saved display options say) is built before the book opens.
        final BaseReaderView pageHost = readerView;
        Observable.defer(new AnnotationFlagLoader(pageHost, command.bookInfos)).subscribe(ready -> pageHost.setFullscreen(pageHost.isFullscreen()));
        chrome.navigationView = activity.navigationView;
        chrome.drawerLayout = activity.drawerLayout;
        // the menu controller shows and hides the reader's top and bottom bars for the presenter
        chrome.navigationState = new ReaderMenuController(activity, activity.findViewById(R.id.toolbar), activity.findViewById(R.id.toolbar_actionbar), (FrameLayout) activity.findViewById(android.R.id.content), readerPreferences);
        chrome.navigationState.listener = presenter;
        // the reader's frame takes the system-bar flags; its size changes and window insets go to the reader and the menu
        chrome.readerState = readerView;
        chrome.frameLayout = (MnoFrameLayout) activity.findViewById(R.id.main_content);
        chrome.frameLayout.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(chrome));
        chrome.frameLayout.setOnLayoutListener(new FrameLayoutListener(chrome));
        chrome.frameLayout.addInsetsListener(chrome.navigationState);
        ButterKnife.bind(activity.navigationView, activity.navigationView);
        activity.navigationView.setNavigationActionClient(activity);
        readerView.attachPresenter(presenter);

        activity.readerPresenter = presenter;
        activity.lifecycleHandler = new ReaderRestarter(activity, chrome, presenter, readerView);

        ReaderThread readerThread = new ReaderThread();
        presenter.taskQueue = readerThread;
        readerThread.start();

        presenter.openBook(command.bookInfos, command.reload, null, null);
    }
}
