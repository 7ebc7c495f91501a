/*
 * Lets the user browse local folders and hands one back to the caller as a result. onCreate reads
 * the RESTRICTED_FOLDER, START_FOLDER and WRITE_ACCESS extras and builds an adapter over that
 * folder tree. It then filters names to EPUB and LCPL extensions and wires up the header title
 * observer and the SD card volume spinner. While browsing, the back key walks up a level. The
 * select button returns the adapter's current folder path under the "folder" extra with RESULT_OK.
 * onStart applies an optional TITLE extra to the toolbar.
 */
package com.ixrovel.android.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import app.widget.recycler.selection.ItemSelector;
import app.explorer.ExplorerFragment;
import app.explorer.ExplorerTitleObserver;
import app.explorer.FileExplorerListener;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.explorer.sdcard.SdcardSpinnerBinder;
import app.ui.util.FileStorage;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.util.ArrayList;

public class FolderPickerActivity extends MnoActivity implements FileExplorerListener {
    public static final int DEFAULT_MODE = 0;
    public FileExplorerAdapter adapter;
    public EmptyRecyclerView gridView;
    public FileSystemItem currentFolder;

    // Scroll back to the top whenever another folder is shown.
    @Override
    public boolean onNavigate(FileSystemItem folder) {
        gridView.getLayoutManager().scrollToPosition(0);
        return false;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.select) {
            Intent intent = new Intent();
            // Returns the adapter's current folder, not the field set in onCreate, which only
            // holds the start folder.
            intent.putExtra("folder", this.adapter.currentRoot.getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String startPath = null;
        Bundle extras = getIntent().getExtras();
        boolean writeAccess = false;
        String restrictedPath = null;
        if (extras != null) {
            restrictedPath = extras.getString("RESTRICTED_FOLDER");
            startPath = extras.getString("START_FOLDER");
            // When the extra is absent the value stays false; it is only used later, as the second
            // argument to refreshVolumes.
            writeAccess = extras.getBoolean("WRITE_ACCESS", writeAccess);
        }
        // A missing or empty START_FOLDER falls back to the external storage directory.
        if (StringUtils.isNotEmpty(startPath)) {
            this.currentFolder = new LocalFileItem(new File(startPath));
        } else {
            this.currentFolder = new LocalFileItem(FileStorage.getExternalDir());
        }
        // Both start and restricted folders are resolved before the base class onCreate runs and
        // before the layout exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_picker_main);
        this.gridView = findViewByIdSafe(EmptyRecyclerView.class, R.id.gridview);
        this.gridView.setGridLayoutManager(1, R.dimen.ListGridViewColumnWidth, 1);
        // A restricted folder becomes the root; the start folder is then opened inside it.
        boolean containsExtra = restrictedPath != null;
        // Example: RESTRICTED_FOLDER "/a" with START_FOLDER "/a/b" builds the adapter on "/a" and
        // then moves it to "/a/b". Without a restriction, the start folder itself is the root.
        FileSystemItem rootFolder = containsExtra ? new LocalFileItem(new File(restrictedPath)) : this.currentFolder;
        this.adapter = new FileExplorerAdapter(this, new ItemSelector(), rootFolder, true);
        if (containsExtra) {
            this.adapter.setRoot(this.currentFolder);
        }
        // Routes the adapter's navigation, open and selection callbacks back to this activity.
        this.adapter.fileListener = this;
        this.adapter.registerAdapterDataObserver(new ExplorerTitleObserver(this.adapter, findViewByIdSafe(TextView.class, R.id.header_title)));
        int viewMode = ExplorerFragment.viewMode;
        // The name filter holds only the EPUB and LCPL extensions taken from Mimetypes.
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add(Mimetypes.EPUB.extension);
        extensions.add(Mimetypes.LCPL.extension);
        this.adapter.setNameFilter(extensions);
        this.adapter.setRoot(this.adapter.currentRoot);
        this.gridView.setAdapter(this.adapter);
        findViewById(R.id.select).setOnClickListener(this::onClick);
        // The second argument forwards the WRITE_ACCESS extra read above.
        new SdcardSpinnerBinder(findViewByIdSafe(Spinner.class, R.id.sd_card_spinner), this.adapter).refreshVolumes(false, writeAccess);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the adapter can go up a level; otherwise the activity
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.adapter.navigateUp()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here. It finishes without calling setResult, so
        // the caller receives the platform default, RESULT_CANCELED.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Opening a file is ignored; this screen returns only folders.
     */
    @Override
    public void onOpenFile(FileSystemItem fileSystemItem) {
    }

    @Override
    public void onSelectionChanged() {
        // findViewById can return null, so the button is updated only when it exists in the
        // layout.
        View button = findViewById(R.id.select);
        boolean enabled = this.adapter.currentRoot.isHidden();
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        // Runs on every start; the toolbar keeps its existing title unless a TITLE extra is
        // supplied.
        String title = extras != null ? extras.getString("TITLE") : null;
        if (title != null) {
            this.supportToolbar.setTitle(title);
        }
    }

    @Override
    public String getTitleText() {
        return "FolderPicker";
    }
}
