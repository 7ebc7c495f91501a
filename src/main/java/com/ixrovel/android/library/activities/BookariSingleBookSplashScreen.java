/*
 * Splash screen for a single-book setup. It queues SplashInitRunnable to run once the application
 * is initialized. When the splash moves on, or a global popup is dismissed, it shows the spinner
 * and loads book info on an io thread, and success or failure goes to the splash consumers on the
 * main thread. openBook fetches the full catalog entry through ProductFullEntryLoader, which runs
 * OpenBookRunnable for the book. Activity results are offered to the shared popup dispatcher
 * before the parent sees them.
 */
package com.ixrovel.android.library.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import app.eula.EulaManager;
import app.popup.GlobalPopupDismissListener;
import app.opds.ui.ProductFullEntryLoader;
import app.base.android.ui.splash.ApplicationCheckRunnable;
import app.base.android.ui.splash.BookLoadTask;
import app.base.android.ui.splash.OpenBookRunnable;
import app.base.android.ui.splash.SplashErrorConsumer;
import app.base.android.ui.splash.SplashInitRunnable;
import app.base.android.ui.splash.SplashSuccessConsumer;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BookariSingleBookSplashScreen extends SplashScreenActivity implements GlobalPopupDismissListener {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Created in onCreate before the content view is set.
     */
    public EulaManager presenter;

    public boolean isStarted = false;

    @Override
    public ThemeManager.ThemePicker getAnimationStyle() {
        return ThemeManager.instance.splashSingleBookThemePicker;
    }

    public final void openBook(BookInfos bookInfos) {
        String message = "bookInfos: " + bookInfos;
        // The loader gets the book importer and the runnable that opens the book, and runs with
        // this activity as its host.
        new ProductFullEntryLoader(bookInfos, dataManager.bookImporter, new OpenBookRunnable(this, bookInfos)).execute(BookariSingleBookSplashScreen.this);
    }

    public final void loadBookInfos() {
        ViewUtils2.setVisible(findViewById(R.id.spin_kit));
        BookLoadTask task = new BookLoadTask(this);
        // BookLoadTask runs on the io scheduler. Its outcome reaches SplashSuccessConsumer or
        // SplashErrorConsumer on the main thread, and the completion action does nothing.
        Observable.fromCallable(task)
            .subscribeOn(Schedulers.io())
            .compose(this.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new SplashSuccessConsumer(this),
                new SplashErrorConsumer(this),
                Functions.EMPTY_ACTION);
    }

    @Override public void finish() {
        super.finish();
        // Passing 0, 0 disables the exit animation when this splash closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void gotoNext() {
        loadBookInfos();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that the shared dispatcher consumes never reaches the parent.
        if (GlobalPopupDismissListener.resultDispatcher.handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCheckedApplicationValidity() {
        super.onCheckedApplicationValidity();
        // Runs after the parent's validity handling, and is deferred until the application is
        // initialized.
        this.runAfterApplicationInitialized(new ApplicationCheckRunnable(this));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new EulaManager(this);
        setContentView(R.layout.single_book_splash_screen);
        this.runAfterApplicationInitialized(new SplashInitRunnable(this));
    }

    @Override public void onGlobalPopupDismissed() {
        loadBookInfos();
    }

    @SuppressLint("MissingSuperCall") @Override
    public void onResume() {
        // onResumeSafely stands in for the direct super.onResume() call, which is why the
        // missing-super lint warning is suppressed.
        onResumeSafely();
    }

    @Override public String getScreenName() {
        return "BookariSingleBookSplashScreen";
    }
}
