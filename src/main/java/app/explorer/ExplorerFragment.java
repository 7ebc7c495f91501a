package app.explorer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;

import app.common.ui.fragment.base.LifecycleFragment;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.sdcard.SdcardSpinnerBinder;
import app.pair.SelectionModeController;
import app.widget.recycler.selection.ItemSelector;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.ixrovel.android.explorer.FileExplorerAdapter;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * A folder browser: a grid of the current folder's items, a storage volume spinner and a header
 * with the current folder. Subclasses give the start folder, the layout, the menu and what a tap
 * on a file does; back goes up one folder.
 */
public abstract class ExplorerFragment extends LifecycleFragment implements FileExplorerListener {
    /** How the explorers show their items (0: the default list). */
    public static int viewMode;

    public MnoActivity activity;
    public FileExplorerAdapter adapter;
    public final ItemSelector multiSelector = new ItemSelector();
    public SelectionModeController selectionModeController;
    public View rootView;
    public EmptyRecyclerView gridView;
    public SdcardSpinnerBinder sdCardController;
    /** The start folder; the default folder when none is given. */
    public FileSystemItem root;

    public abstract FileSystemItem getDefaultFolder();

    public boolean isFolderOnly() {
        return false;
    }

    public int getLayoutId() {
        return R.layout.folder_selector_fragment;
    }

    public int getMenuId() {
        return 0;
    }

    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    public <V extends View> V findViewSafe(Class<V> type, int id) {
        View view = rootView != null ? rootView.findViewById(id) : null;
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** Builds the adapter on the start folder. */
    public void setupAdapter() {
        FileSystemItem start = root != null ? root : getDefaultFolder();
        adapter = new FileExplorerAdapter(activity, multiSelector, start, true);
        adapter.selectionModeController = selectionModeController;
        adapter.setFileListener(this);
        adapter.registerAdapterDataObserver(new ExplorerTitleObserver(adapter, findViewSafe(TextView.class, R.id.header_title)));
    }

    /** Further adapter settings of a subclass (filters). */
    public void configureAdapter() {
    }

    /** Goes up one folder; false when already at the top. */
    public boolean handleBackPressed() {
        return adapter != null && adapter.navigateUp();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MnoActivity) getLifecycleActivity();
        selectionModeController = new SelectionModeController(activity, multiSelector, () -> adapter, new SelectionMenuCallback());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        gridView = findViewSafe(EmptyRecyclerView.class, R.id.gridview);
        if (gridView != null) {
            gridView.setGridLayoutManager(1, R.dimen.ListGridViewColumnWidth, 1);
        }
        setupAdapter();
        configureAdapter();
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
        Spinner spinner = findViewSafe(Spinner.class, R.id.sd_card_spinner);
        if (spinner != null) {
            sdCardController = new SdcardSpinnerBinder(spinner, adapter);
            sdCardController.refreshVolumes(false, false);
        }
        return rootView;
    }

    /** A long press selects items; the action bar then offers the fragment's menu (getMenuId). */
    public class SelectionMenuCallback extends ModalMultiSelectorCallback {
        public SelectionMenuCallback() {
            super(multiSelector);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            if (getMenuId() != 0) {
                mode.getMenuInflater().inflate(getMenuId(), menu);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onMenuItemSelected(item.getItemId());
        }
    }

    @Override
    public boolean onNavigate(@NonNull FileSystemItem folder) {
        if (gridView != null && gridView.getLayoutManager() != null) {
            gridView.getLayoutManager().scrollToPosition(0);
        }
        return false;
    }

    @Override
    public void onSelectionChanged() {
    }
}
