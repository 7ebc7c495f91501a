package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.eula.BookFileManager;

import com.ixrovel.android.library.activities.TabbedActivity;
import com.ixrovel.android.library.util.CssPreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays the device for the start: launches the manifest's launcher activity, runs the main looper
 * while the app's background work goes on, and follows each activity the app starts, as Android
 * would. Shared by the README's start command (StartApp) and the start tests.
 */
public final class AppDriver {
    /** Quiet time after which the current screen counts as reached. */
    private static final long SETTLE_MS = 3000;
    private static final long TIMEOUT_MS = 120000;

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    public final List<String> screens = new ArrayList<>();
    /** Dismisses the start-up popups (the daily tip...) that a list screen shows on opening, as a user would. */
    public boolean dismissStartupPopups = true;
    private ActivityController<? extends Activity> controller;

    /** Starts the launcher activity that the manifest declares, as in a new process. */
    public AppDriver launch() {
        // Robolectric keeps static fields from one test to the next, where Android would start a new
        // process: the bundled book's manager, made once per process by the start, begins empty again,
        // and the theme manager, which writes the built-in themes into new preferences, is made again.
        BookFileManager.instance = null;
        CssPreferenceManager.instance = null;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(intent);
        return this;
    }

    /** A first start: the launcher, its EULA accepted, up to the screen the app leads to. */
    public AppDriver firstStart() throws InterruptedException {
        return launch().settle().press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens a screen by its intent, as the app's menus and Android do, and lets it settle. */
    public AppDriver open(Class<? extends Activity> screen) throws InterruptedException {
        show(new Intent(app, screen));
        return settle();
    }

    /** Builds and resumes the activity an intent names, resolving activity aliases. */
    public Activity show(Intent intent) {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(name);
        return current;
    }

    /** Turns the device to landscape: Android creates the current activity again, from its saved state. */
    public AppDriver rotate() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+land");
        current = controller.configurationChange().get();
        return settle();
    }

    /** The dialog on screen, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Runs the app until it settles: follows every activity it starts, and stops when it has been
     * quiet for a while, when an alert waits for the user, or when the current activity finishes.
     */
    public AppDriver settle() throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                show(next);
                quietSince = System.currentTimeMillis();
            } else if (dismissStartupPopups && current instanceof TabbedActivity
                    && !((TabbedActivity) current).popupQueue.isEmpty() && dialog() instanceof AlertDialog) {
                ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (dialog() instanceof AlertDialog || current.isFinishing()
                    || System.currentTimeMillis() - quietSince > SETTLE_MS) {
                return this;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("The app did not settle; screens: " + screens);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on screen. */
    public AppDriver press(int button) throws InterruptedException {
        ((AlertDialog) dialog()).getButton(button).performClick();
        return settle();
    }

    /** The texts a user sees: of the dialog on screen, else of the current activity. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes the current screen: screen.txt (activity and texts) and screen.png. */
    public void write(File dir) throws Exception {
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("screens: " + screens);
            out.println("activity: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
            out.println("title: " + current.getTitle());
            for (String text : visibleTexts()) {
                out.println("text: " + text.replace('\n', ' '));
            }
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The answer of the web view's own client to a GET of the URL, as the web view would fetch it. */
    public static WebResourceResponse served(WebView webView, final String url) {
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** Clicks the nearest clickable parent of the text view showing the text; false when none shows it. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            row.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
