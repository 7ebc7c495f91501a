/*
 * Reader presenter for one ReaderSDK that builds its page view when setFullscreen runs and plays
 * embedded video over the page. setFullscreen inflates either a curl page view or a zoomable page
 * view and wires it to the selection editor, touch dispatcher and toolbar menu. showSelectionRect
 * places the video player's container over a box given in page coordinates and loads the URL on an
 * IO thread, and onTapAt then toggles the player's controls or stops it. Actions pass through
 * unchanged, and the default action shows the menu.
 */
package app.reader.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import app.cloud.sync.CloudSyncProvider;
import app.io.StringProvider;
import app.reader.callbacks.EmbeddedVideoPlayer;
import app.reader.callbacks.VideoLoader;
import app.reader.chrome.ReaderChromeBase;
import app.reader.chrome.ReaderChromeCallbacks;
import app.reader.chrome.ReaderChromeController;
import app.reader.render.TouchInfo;
import app.eula.AppUtils;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.model.ReaderAction;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import fi.harism.curl.CurlView;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

public class MediaReaderPresenter extends BaseReaderView implements ReaderView.ReaderViewListener {
    public final ReaderSDK sdk;

    public MediaReaderPresenter(ReaderSDK sdk, Context context, SharedPreferences defaultPreferences, ReaderPreferenceManager readerPreferenceManager, CloudSyncProvider serviceProvider, StringProvider stringProvider, ReaderChromeCallbacks uiController, Intent intent) {
        super(context, defaultPreferences, readerPreferenceManager, serviceProvider, stringProvider, uiController, intent);
        this.sdk = sdk;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bookreader;
    }

    @Override
    public int getMenuId() {
        return R.menu.toolbar_bookreader;
    }

    @Override
    public boolean hasThemeToggle() {
        // The theme toggle is offered only outside crop mode.
        return !this.cropMode;
    }

    @Override
    public ReaderSDK getEngine() {
        return this.sdk;
    }

    @Override
    public void setupExtras() {
        // The video player is built from the video view stub and kept in ttsPlayer, which onTapAt,
        // showSelectionRect and onConfigurationChanged all use.
        this.ttsPlayer = new EmbeddedVideoPlayer((ViewStub) findViewById(R.id.viewstub_video_view), ((ReaderChromeBase) this.uiController).activity);
    }

    @Override
    public boolean hasPage(int pageIndex) {
        // Answered by the current page view, so pageView must already have been set by
        // setFullscreen.
        return this.pageView.isPageVisible(pageIndex);
    }

    /**
     * Posted to the activity's UI thread, so the view change runs there whatever thread makes the
     * call.
     */
    public void openSideMenu() {
        ((ReaderChromeController) this.uiController).activity.runOnUiThread(new ShowViewRunnable(this));
    }

    public void closeSideMenu() {
        ((ReaderChromeController) this.uiController).activity.runOnUiThread(new HideSelectionRunnable(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablet screens the annotations layout is refitted after a configuration change. A
        // playing video is stopped either way.
        if (app.ui.util.AndroidUtils.isTabletScreen()) {
            adjustAnnotationsLayout(R.id.annotations_empty_space, R.id.annotations_parent);
        }
        if (this.ttsPlayer.playbackActive) {
            this.ttsPlayer.stopVideo();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * When isReflow is true, a curl page view is built over the curl stub; otherwise the zoomable
     * page view is used. Each stub inflates on the first call only, since later lookups find the
     * inflated view instead of the ViewStub.
     */
    @Override
    public void setFullscreen(boolean isReflow) {
        ReaderView pv;
        if (isReflow) {
            View curlStub = findViewById(R.id.curl_stub);
            CurlView curl = curlStub instanceof ViewStub ? (CurlView) ((ViewStub) curlStub).inflate() : (CurlView) curlStub;
            CurlPageView curlPageView = new CurlPageView(curl, (ImageView) findViewById(R.id.curl_screenshot), this.selectionEditor, getHighlightRenderer(), this.touchDispatcher, AppUtils.Helpers.getScreenSize(((ReaderChromeBase) this.uiController).activity).x, AppUtils.Helpers.getScreenSize(((ReaderChromeBase) this.uiController).activity).y, this, this.readerPreferences);
            pv = curlPageView;
            curlPageView.setLockView(findViewById(R.id.lock));
        } else {
            View view = findViewById(R.id.zoomable_page_view);
            ZoomablePageView zoomView;
            if (view instanceof ViewStub) {
                zoomView = (ZoomablePageView) ((ViewStub) view).inflate();
            } else {
                zoomView = (ZoomablePageView) view;
            }
            pv = zoomView;
            zoomView.setTouchDispatcher(this.touchDispatcher);
            zoomView.setAnnotationRenderer(getHighlightRenderer());
            zoomView.setPageTurnListener(this);
            zoomView.setLockView(findViewById(R.id.lock));
            // Only this branch sets the selection editor's page view, magnifier drawer and fit
            // popup listener. The curl branch hands the selection editor to its constructor
            // instead.
            this.selectionEditor.setPageView(pv);
            this.selectionEditor.setMagnifierBitmapPortionProvider(null);
            this.selectionEditor.setMagnifyingGlassDrawer(zoomView);
            this.fitPopup.fitListener = zoomView;
        }
        // These steps are shared by both branches: the new view becomes the selection bitmap
        // source and the touch dispatcher's page view, and hard-page mode is on only for the
        // zoomable view.
        this.pageView = pv;
        this.pageView.setEmptySpace(this.emptySpace);
        this.selectionHandler.bitmapSource = this.pageView;
        this.selectionEditor.setLayoutProvider(this.pageView.getSelectionEditor());
        this.touchDispatcher.setHardPageMode(!isReflow);
        this.touchDispatcher.setPageView(this.pageView);
        updateMenuVisibility(((ReaderChromeController) this.uiController).getToolbar());
    }

    @Override
    public ReaderAction mapAction(ReaderAction action) {
        return action;
    }

    @Override
    public ReaderAction getDefaultAction() {
        return ReaderAction.SHOW_MENU;
    }

    /**
     * Hiding the menu shows the web page again, closes the highlight panel and sets the display
     * view to WEB.
     */
    @Override
    public void hideMenu() {
        this.webPageController.displayWebPage();
        hideHighlightPanel();
        this.bookReaderPresenter.getBookReader2().displayOptions.view = DisplayView.WEB;
    }

    @Override
    public boolean onTapAt(TouchInfo touchInfo) {
        // A tap is consumed only while a video plays and lands inside the poster view's screen
        // bounds, where it toggles the controls. A tap elsewhere stops the video and returns
        // false, so the tap carries on.
        if (this.ttsPlayer.playbackActive) {
            EmbeddedVideoPlayer videoPlayer = this.ttsPlayer;
            int x = touchInfo.rawX;
            int y = touchInfo.rawY;
            Objects.requireNonNull(videoPlayer);
            Rect r = new Rect();
            int[] pos = new int[2];
            videoPlayer.posterView.getLocationOnScreen(pos);
            // Bounds are the view's screen location plus its size. For example, a poster at (100,
            // 200) measuring 300x150 covers x from 100 to 400 and y from 200 to 350.
            r.set(pos[0], pos[1], pos[0] + videoPlayer.posterView.getWidth(), pos[1] + videoPlayer.posterView.getHeight());
            if (r.contains(x, y)) {
                this.ttsPlayer.toggleControls();
                return true;
            }
            this.ttsPlayer.stopVideo();
        }
        return false;
    }

    @Override
    public void showSelectionRect(final String url, PRectangle box) {
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d("pageView.getMargins().left: " + this.pageView.getPageBounds().left, new Object[0]);
        logger.d("pageView.getMargins().top: " + this.pageView.getPageBounds().top);
        // The box is copied and shifted by the page bounds' left and top to give the layout
        // margins. For example, a box at (10, 20) on a page whose bounds start at (40, 60) lands
        // at (50, 80).
        PRectangle rect = new PRectangle(box.left, box.top, box.width, box.height);
        rect.left += this.pageView.getPageBounds().left;
        rect.top += this.pageView.getPageBounds().top;
        EmbeddedVideoPlayer videoPlayer = this.ttsPlayer;
        videoPlayer.bitmapSwitcher = this.pageView;
        // The player's views are inflated from the stub on the first call only, and that call also
        // opens a loading progress dialog. Later calls reuse the same views.
        if (videoPlayer.loadingView == null) {
            (videoPlayer.loadingView = videoPlayer.videoStub.inflate()).setVisibility(View.VISIBLE);
            videoPlayer.posterView = videoPlayer.loadingView.findViewById(R.id.video_container);
            (videoPlayer.videoView = (VideoView) videoPlayer.loadingView.findViewById(R.id.videoView))
                    .setOnErrorListener(videoPlayer);
            videoPlayer.videoView.setOnPreparedListener(videoPlayer);
            videoPlayer.loadingDialog = AppUtils.Helpers.showProgressDialog(videoPlayer.activity, null, "Loading...", true, false);
        }
        // The poster container is moved and sized to the shifted box through its frame layout
        // margins, width and height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayer.posterView.getLayoutParams();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        layoutParams.width = rect.width;
        layoutParams.height = rect.height;
        Log.i("EmbeddedVideoPlayer", "### BOX received: " + rect);
        ViewUtils2.setOnClickListener(videoPlayer.videoView, null);
        videoPlayer.posterView.setLayoutParams(layoutParams);
        ViewUtils2.setVisible(videoPlayer.videoView);
        ViewUtils2.setVisible(videoPlayer.loadingView);
        // Loading runs on the IO scheduler and is observed on the main thread, with the
        // subscription bound to the activity lifecycle. Emitted items are discarded, and errors go
        // to Functions.ERROR_CONSUMER.
        VideoLoader loader = new VideoLoader(videoPlayer, url);
        io.reactivex.rxjava3.core.Observable.create(loader).compose(videoPlayer.activity.<java.io.File>bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION);
    }
}
