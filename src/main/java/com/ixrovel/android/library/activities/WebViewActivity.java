/*
 * Full-screen web view activity driven by intent extras. It loads one of the following, in this
 * priority: a URL (optionally an asset template filled with two format arguments), HTML passed in
 * CONTENTS, or RAW_CONTENTS. With the internal web client enabled, pages can hand ACSM text to the
 * AcsmBridge, which saves it under the app's files directory and starts a book download. A file
 * URL can be marked for deletion when the activity is destroyed, and back presses walk web history
 * before leaving.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui.util.ViewUtils2;
import app.web.download.DownloadPageClient;
import app.base.android.library.activities.DocumentDownloadListener;
import app.reader.request.AppEnvironment;
import app.eula.AppUtils;
import app.download.task.DownloadBookTask;
import app.documents.tasks.BookRequest;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class WebViewActivity extends MnoActivity {
    public ProgressBar progressBar;
    public String deleteOnExitPath;
    public SafeStdWebView webView;
    public String description;

    /**
     * Intents built here always enable the internal web client, so the ACSM bridge and the
     * download page client are installed.
     */
    public static Intent createIntent(Context context, String url, CharSequence title, boolean share) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("TITLE", title);
        i.putExtra("URL", url);
        i.putExtra("BOTTOM", share);
        i.putExtra("INTERNAL_WEBCLIENT", true);
        return i;
    }

    @Override
    public String getTitleText() {
        return "WebView";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_webview;
    }

    public int getLayoutId() {
        return R.layout.general_webview;
    }

    /**
     * Public so subclasses can change how HTML strings are loaded; RAW_CONTENTS bypasses this
     * method.
     */
    public void loadContents(String text) {
        webView.loadData(text, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        ViewUtils2.setVisibilityFlag(findViewById(R.id.webwiew_bottom), intent.getBooleanExtra("BOTTOM", false));
        webView = findViewById(R.id.web);
        webView.getSettings().setUserAgentString(application.licenseManager.getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        String uri = intent.getStringExtra("URL");
        description = intent.getStringExtra("DESCRIPTION");
        String contents = intent.getStringExtra("CONTENTS");
        String rawContents = intent.getStringExtra("RAW_CONTENTS");
        // ADD_MARGINS applies the theme's dialogPreferredPadding as an equal margin on all four
        // sides of the container.
        if (intent.getBooleanExtra("ADD_MARGINS", false)) {
            ViewGroup.MarginLayoutParams relativelayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.webViewContainer).getLayoutParams();
            int margin = (int) getResources().getDimension(ViewUtils2.resolveResourceAttr(this, androidx.appcompat.R.attr.dialogPreferredPadding));
            relativelayoutParams.setMargins(margin, margin, margin, margin);
        }
        Log.i("WebViewActivity", "open url : " + uri);
        deleteOnExitPath = intent.getBooleanExtra("DELETE_FILE_ON_EXIT", false) ? uri.replaceFirst("file://", "") : null;
        if (intent.getBooleanExtra("INTERNAL_WEBCLIENT", false)) {
            webView.addJavascriptInterface(new AcsmBridge(), "ACSMOUT");
            DownloadPageClient webClient = new DownloadPageClient();
            webView.setWebViewClient(webClient);
        }

        webView.setDownloadListener(new DocumentDownloadListener(
                this, application, intent.getIntExtra("BOOK_ID", -1)));

        if (uri != null) {
            // In this mode the URL is an asset path whose contents are a format template filled
            // with two string arguments, not a page to navigate to.
            if (intent.getBooleanExtra("replaceVersionNumber", false)) {
                Log.i("WebViewActivity", "Replace version number...");
                try {
                    String template = IOUtils.toString(getAssets().open(uri), StandardCharsets.UTF_8);
                    Objects.requireNonNull(AppEnvironment.getInstance());
                    loadContents(String.format(template, "Chinois", "1.3"));
                } catch (IOException e) {
                    Log.e("WebViewActivity", e.getMessage(), e);
                }
            } else {
                Log.i("WebViewActivity", "Load url...");
                loadUrl(uri);
                this.progressBar = findViewById(R.id.progress);
                this.webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView mWebView, int p) {
                        WebViewActivity.this.progressBar.setProgress(p);
                        // The progress bar stays visible until progress reaches 100.
                        ViewUtils2.setVisibilityFlag(WebViewActivity.this.progressBar, p != 100);
                    }
                });
            }
        } else if (contents != null) {
            loadContents(contents);
        } else if (rawContents != null) {
            webView.loadData(rawContents, "text/html; charset=utf-8", "UTF-8");
        }
    }

    public void loadUrl(String uri) {
        webView.loadUrl(uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (deleteOnExitPath != null) {
            FileUtils.deleteQuietly(new File(deleteOnExitPath));
        }
    }

    /**
     * Exposed to page scripts under the name "ACSMOUT"; its method is called on the bridge thread,
     * not the UI thread.
     */
    public class AcsmBridge {
        @JavascriptInterface
        public void downloadACSM(String acsm) {
            // The web view is used on the UI thread only, not on the bridge thread of the page.
            WebViewActivity.this.runOnUiThread(() -> {
                // The file name is the last path segment of the current page URL, written under
                // the app's files directory.
                String fileName = Uri.parse(WebViewActivity.this.webView.getUrl()).getLastPathSegment();
                File baseDir = WebViewActivity.this.getFilesDir();
                File file = new File(baseDir, fileName);
                try {
                    // A name resolving outside the files directory (such as "..") raises an
                    // IOException that is only logged, so nothing is written or downloaded.
                    if (!isInsideDirectory(baseDir, file)) {
                        throw new IOException("Invalid ACSM file name: " + fileName);
                    }
                    FileUtils.writeStringToFile(file, acsm, StandardCharsets.UTF_8);
                    BookRequest bookInfo = BookRequest.create(
                            Uri.fromFile(file).toString(),
                            Mimetypes.ACSM.mimetype);
                    bookInfo.filename = fileName;
                    new DownloadBookTask(
                            WebViewActivity.this.application, bookInfo).fetchAndImport(
                            WebViewActivity.this);
                } catch (IOException e) {
                    Log.e("WebViewActivity", e.getMessage(), e);
                    Log.w("WebViewActivity", "Problem when copying the ACSM to filesystem: " + e.getMessage(), e);
                } finally {
                    // Runs whether or not the save succeeded, so the web view always leaves the
                    // page that delivered the ACSM.
                    WebViewActivity.this.webView.goBack();
                }
            });
        }
    }

    /**
     * Compares canonical paths so ".." segments and links are resolved first; the trailing
     * separator prevents a sibling like "/data/files2/x" from matching base "/data/files".
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.infos);
        // The info item appears only when the intent supplied a non-empty DESCRIPTION.
        boolean infosShown = StringHelpers.isNotEmpty(this.description);
        if (item != null) {
            item.setVisible(infosShown);
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.library:
                finish();
                return;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.infos:
                String title = getIntent().getStringExtra("TITLE");
                // Uses the TITLE extra as the alert title, falling back to the generic info label.
                AppUtils.Helpers.showAlertWithAction(this, title != null ? title : getString(R.string.infos_label), this.description, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web view's history first and leaves the activity only when no
        // earlier page remains.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks matter because onDestroy destroys the web view and clears the field.
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }
}
