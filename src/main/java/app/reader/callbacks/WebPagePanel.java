/*
 * Shows a web page in a reader panel with its own toolbar, progress bar and night styling.
 * onPanelCreated builds a ReadiumBookLoader for the current book, with this panel as its view, and
 * installs the web and chrome clients. displayWebPage starts a load only when the panel is not
 * already active, then enables it. loadWebPage computes a NavigationItem on an IO thread and hands
 * it to ClearSelectionTask on the main thread. finish stops the loader's server, closes its book
 * reader and destroys the web view.
 */
package app.reader.callbacks;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.view.MenuItem;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.reader.actions.PanelController;
import app.reader.actions.ReaderActivityHost;
import app.reader.webview.callbacks.ReaderView;
import app.reader.chrome.ReaderChromeController;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.readium.ReadiumBookLoader;
import app.book.open.DialogHost;

import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.reader.model2.EpubBookReader;

import app.server.MnoEpubServer;

import io.reactivex.rxjava3.internal.functions.Functions;

public class WebPagePanel extends PanelController implements ReaderView {
    public final ReaderActivityHost readerView;
    public ReadiumBookLoader viewer;
    public Toolbar toolbar;
    public SafeStdWebView webView;
    /**
     * Taken from the reader settings when the panel is created; NightModeWebViewClient reads it
     * after each page load.
     */
    public boolean nightMode;
    /**
     * While true, loadWebPage starts nothing.
     */
    public boolean loading;

    public WebPagePanel(ViewStub viewStub, ReaderActivityHost readerView) {
        super(viewStub);
        this.readerView = readerView;
    }

    @Override // app.reader.actions.PanelController
    public void onPanelCreated(Panel panel) {
        AbstractBookReader presenter = this.readerView.getPresenter();
        this.nightMode = presenter.getReaderSettings().isNightMode();
        // The loader gets this panel as its view, along with the presenter's current book.
        this.viewer = new ReadiumBookLoader(BookariApplication.instance, this, presenter.bookInfos);
        this.toolbar = (Toolbar) getPanel().findView(R.id.webpage_toolbar_actionbar);
        this.webView = (SafeStdWebView) getPanel().findView(R.id.web);
        ProgressBar progressBar = (ProgressBar) getPanel().findView(R.id.progress);
        ReaderActivity activity = ((ReaderChromeController) presenter.getReaderView().getChrome()).activity;
        // The reader activity is the activity the base client keeps.
        this.webView.setWebViewClient(new NightModeWebViewClient(activity));
        // The chrome client drives the progress bar.
        this.webView.setWebChromeClient(new app.web.download.ProgressChromeClient(progressBar));
    }

    @Override
    public void displayPage(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public void displayWebPage() {
        Panel panel = getPanel();
        if (!panel.isActive2()) {
            loadWebPage();
            // The panel is enabled only after the load has started; an already active panel is
            // left alone, so repeated calls do not reload it.
            panel.setState(Panel.State.Enabled);
        }
    }

    public void loadWebPage() {
        if (!this.loading) {
            NavigationItem navigationItem = new NavigationItem(this);
            // fromSupplier runs NavigationItem on the IO scheduler, and its result reaches
            // ClearSelectionTask on the main thread. bindToLifecycle ties the subscription to the
            // activity's lifecycle, and errors go to ON_ERROR_MISSING because no error handler is
            // given.
            Observable.fromSupplier(navigationItem).compose(this.readerView.getChrome().activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClearSelectionTask(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
    }

    @Override // app.reader.actions.PanelController
    public void finish() {
        // Each resource is released only if it exists, so finish can run on a panel whose loader
        // or web view was never set.
        ReadiumBookLoader readiumBookLoader = this.viewer;
        if (readiumBookLoader != null) {
            MnoEpubServer server = readiumBookLoader.server;
            if (server != null) {
                server.stop();
            }
            EpubBookReader bookReader = readiumBookLoader.bookReader;
            if (bookReader != null) {
                bookReader.close();
            }
        }
        SafeStdWebView safeStdWebView = this.webView;
        if (safeStdWebView != null) {
            safeStdWebView.destroy();
            // Cleared so that the night-mode client skips injection after destruction.
            this.webView = null;
        }
    }

    public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
        public ToolbarMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The article item switches the book's display view to ARTICLE and disables this
            // panel.
            if (menuItem.getItemId() == R.id.article) {
                WebPagePanel.this.readerView.getPresenter().getBookReader().displayOptions.view = DisplayView.ARTICLE;
                Panel panel = WebPagePanel.this.panel;
                if (panel != null) {
                    panel.setState(Panel.State.Disabled);
                }
                return true;
            } else if (menuItem.getItemId() != R.id.night_mode && menuItem.getItemId() != R.id.day_mode) {
                return false;
            } else {
                WebPagePanel.this.readerView.hidePanels();
                WebPagePanel.this.readerView.showReaderMenu();
                return true;
            }
        }
    }

    public class NightModeWebViewClient extends ReaderWebViewClient {
        public NightModeWebViewClient(ReaderActivity activity) {
            super(activity);
        }

        @Override // app.reader.callbacks.ReaderWebViewClient
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WebPagePanel webPagePanel = WebPagePanel.this;
            if (webPagePanel.nightMode) {
                WebView webView2 = webPagePanel.webView;
                if (webView2 != null) {
                    // The script adds the night stylesheet link once per document, guarded by
                    // window._mno_nightStyle, so repeated finish events do not stack links.
                    webView2.loadUrl("javascript:(function(){if (!window._mno_nightStyle) {    window._mno_nightStyle = document.createElement('link');    window._mno_nightStyle.rel = 'stylesheet';    window._mno_nightStyle.type = 'text/css';    window._mno_nightStyle.href = '/readium-shared-js/ixrovel/css/night.css';    document.getElementsByTagName('head')[0].appendChild(window._mno_nightStyle);}})()");
                }
            }
        }
    }
}
