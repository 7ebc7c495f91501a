/*
 * Builds the shared machinery for a list dialog with single or multiple selection: initPanel
 * gathers the dialog's views into a PanelView, then bindPanel wires the adapter, the listeners and
 * an AdapterSelection to it. Callers set adapter, the layout fields and dialogView, and initPanel
 * must run before bindPanel because the selection is built from panel fields. Clicks on the close
 * button, the select-all box and the container's child views go to the inner listeners. These
 * listeners read the shared selection and report to chooseListener. dismissDialog does nothing
 * here, and SelectionDialog overrides it.
 */
package app.collection.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import app.book.open.DialogHost;
import app.core.model.Entity;
import app.core.model.ValueSupplier;
import app.library.adapters.book.SelectableAdapter;
import app.ui.util.ViewUtils2;
import app.ui.view.EmptyListView;

import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Une fenêtre de sélection d'une liste d'objets avec la possibilité de faire une
 * sélection multiple.
 *
 */
public class BaseSelectionDialog<T extends Entity> {
    public final DialogHost dialogManager;
    public final Context context;
    public SelectableAdapter<T, ?> adapter;
    public EmptyListArea emptyArea;
    public boolean multiSelect;
    public boolean selectAllOnStart;
    public boolean showSync;
    public int closeLabel = R.string.close_label;
    public int layoutId;
    public int listLayout;
    public ItemsChosenListener<T> chooseListener;
    public CompoundButton pinButton;
    public PanelView panel;
    public View dialogView;
    public ViewGroup container;
    public Selection<T> selection;
    public ItemSelector<T> selectorListener;

    /**
     * Select-all-on-start defaults to on, and the context is taken from the host once.
     */
    public BaseSelectionDialog(final DialogHost dialogHost) {
        this.dialogManager = dialogHost;
        this.context = dialogHost.getContext();
        this.selectAllOnStart = true;
    }

    public ValueSupplier<Selection<T>> selectionRef() {
        return new ValueSupplier<>() {
            @Override
            public Selection<T> get() {
                // Created on the first get and cached in the selection field, so adapter and panel
                // must be set before that call, and later changes to them are not picked up.
                // allowEmpty is passed as the inverse of multiSelect, and the sync panel acts as
                // the buttons panel that the selection shows or hides.
                if (selection == null) {
                    selection = new AdapterSelection<>(!multiSelect, adapter,
                            panel.selectAllBox,
                            findView(R.id.apply),
                            panel.syncPanel);
                }
                return selection;
            }
        };
    }

    @CallSuper
    public void bindPanel(final PanelView panelView) {
        // Must run after initPanel, because the selection is built from the panel's checkbox and
        // sync panel, and updateSelectAll reads both panel and selection.
        selection = selectionRef().get();

        // Any full adapter change re-evaluates whether the select-all box is visible.
        final RecyclerView.AdapterDataObserver updateButtons = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateSelectAll();
            }
        };
        adapter.registerAdapterDataObserver(updateButtons);

        // The close button is optional in the layout; without it, no cancel path is wired here.
        if (panelView.closeButton != null) {
            panelView.closeButton.setOnClickListener(new CancelClickListener(this));
            panelView.closeButton.setText(closeLabel);
        }
        panelView.listView.setAdapter(adapter);
        panelView.listView.setEmptyView(panelView.emptyView);
        panelView.listView.setLayoutManager(new MnoLinearLayoutManager(context));

        // Sets the initial checkbox visibility, so the box starts hidden unless the selector
        // already holds positions.
        updateSelectAll();

        ViewUtils2.setVisibilityFlag(panelView.syncPanel, showSync);
        panelView.selectAllBox.setOnClickListener(new CheckBoxClickListener(this));

        // When selectAllOnStart is set, the selection is cleared through deselectAll, which also
        // unchecks the select-all box and redraws the list.
        if (selectAllOnStart) {
            selection.deselectAll();
        }

        // Every child of container acts on the selected items through the selector's actions
        // (delete, share, collection, tag): the top-level listener, not the inner confirm listener
        // of the same name. Null entries are skipped.
        for (final View view : panelView.childViews) {
            if (view != null) {
                view.setOnClickListener(new app.collection.ui.AnnotationActionListener(this));
            }
        }
    }

    public void dismissDialog() {
    }

    public boolean isCheckboxChecked(final View checkbox) {
        // True only for a non-null CheckBox that is checked; any other view type counts as
        // unchecked. SelectionDialog overrides this.
        return checkbox != null && checkbox instanceof CheckBox && ((CheckBox) checkbox).isChecked();
    }

    /**
     * Requires dialogView to be set, since every lookup goes through findView. Only direct
     * children of container are collected, and a null container leaves childViews empty rather
     * than null.
     */
    public void initPanel() {
        panel = new PanelView();
        panel.container = dialogView;
        panel.closeButton = findView(R.id.close);
        panel.selectAllBox = findView(R.id.select_all);
        panel.listView = findView(R.id.list_view);
        pinButton = findView(com.google.android.material.R.id.pin);
        final var emptyView = new EmptyListView(dialogManager, dialogView, emptyArea);
        // The list's empty view is whatever EmptyListView.refresh returns.
        panel.emptyView = emptyView.refresh();
        panel.emptyMessage = findView(R.id.empty_list_message);
        panel.emptySpinner = findView(R.id.empty_list_spinner);

        panel.syncPanel = findView(R.id.sync_panel);
        panel.syncView = findView(R.id.sync);
        panel.childViews = new ArrayList<>();

        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                final View view = container.getChildAt(i);
                panel.childViews.add(view);
            }
        }
    }

    /**
     * This is an unchecked cast to the caller's expected type, so a wrong type fails with
     * ClassCastException where the result is assigned, not here.
     */
    public <V extends View> V findView(@IdRes final int id) {
        return (V) dialogView.findViewById(id);
    }

    public void showProgress(boolean show) {
        // The message and the spinner are toggled opposite each other: passing true hides the
        // message and shows the spinner.
        ViewUtils2.setVisibilityFlag(panel.emptyMessage, !show);
        ViewUtils2.setVisibilityFlag(panel.emptySpinner, show);
    }

    public final void updateSelectAll() {
        // The select-all box is visible only while at least one item is selected.
        ViewUtils2.setVisibilityFlag(panel.selectAllBox, selection.getSelectedCount() > 0);
    }

    /**
     * Receives the outcome: on confirm, the selected items with the sync checkbox state as diff;
     * on close, onCancel.
     */
    public interface ItemsChosenListener<T> {
        void onItemsChosen(Collection<T> changes, boolean diff);

        void onCancel();
    }

    public interface ItemSelector<T> {
    }

    class AnnotationActionListener implements View.OnClickListener {

        private final BaseSelectionDialog self;

        AnnotationActionListener(BaseSelectionDialog selectionDialog) {
            this.self = selectionDialog;
        }

        @Override
        public void onClick(View view) {
            // This goes through the overridable isCheckboxChecked, so in SelectionDialog the flag
            // can be true without the box being checked. chooseListener must be set before a
            // click.
            boolean snych = isCheckboxChecked(panel.syncView);
            chooseListener.onItemsChosen(selection.getSelectedItems(), snych);

            dismissDialog();
        }
    }

    public static class PanelView {
        public Button closeButton;
        public EmptyRecyclerView listView;
        public TextView emptyMessage;
        public View emptyView;
        public ProgressBar emptySpinner;
        public View syncPanel;
        public View syncView;
        public CheckBox selectAllBox;
        public View container;
        public List<View> childViews;
    }

    class CancelClickListener implements View.OnClickListener {

        private final BaseSelectionDialog self;

        CancelClickListener(BaseSelectionDialog selectionDialog) {
            this.self = selectionDialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener hears of the cancel; a null
            // chooseListener just skips the callback.
            dismissDialog();
            if (chooseListener != null) {
                chooseListener.onCancel();
            }
        }
    }

    class CheckBoxClickListener implements View.OnClickListener {

        private BaseSelectionDialog self;

        CheckBoxClickListener(BaseSelectionDialog selectionDialog) {
            this.self = selectionDialog;
        }

        @Override
        public void onClick(View baseView) {
            // Reads the box state after the click has toggled it: checked selects every item,
            // while unchecked or a null view clears all.
            if (baseView != null && isCheckboxChecked(baseView)) {
                selection.selectAll();
            } else selection.deselectAll();
        }
    }
}
