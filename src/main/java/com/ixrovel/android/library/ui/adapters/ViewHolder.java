/*
 * Base RecyclerView holder that turns clicks and long clicks on an item into a plain item click,
 * an overflow popup menu, or a multi-selection change tracked by an ItemSelector. A long press
 * starts selection mode through the SelectionCallback and selects the item. Later clicks toggle
 * items while something is selected, and clicking the only selected item ends selection mode. Each
 * selection change reports the new count to the callback and lets the subclass redraw through
 * refreshItemWhenSelected. Subclasses supply the menu entries, the plain-click action and whether
 * an item may be selected, and with a null selector every click goes straight to viewClicked.
 */
package com.ixrovel.android.library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.IconizedMenu;
import androidx.appcompat.widget.IconizedMenuHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.library.adapters.book.MenuEntry;
import app.pair.SelectionCallback;
import app.core.android.util.SdkVersions;
import app.ui.util.ViewUtils;
import app.widget.recycler.selection.ItemSelector;
import app.widget.recycler.selection.SelectableViewHolder;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolder extends SelectableViewHolder implements View.OnClickListener, View.OnLongClickListener {
   private static final String TAG = "ViewHolder";
   private final SelectionCallback multiSelectListener;
   public final RecyclerView.Adapter<? extends ViewHolder> adapter;
   public final ItemSelector multiSelector;
   public final Context context;
   /**
    * Nullable because the item layout may have no more_btn view; the binding class attaches its
    * listeners only when the view is found.
    */
   @BindView(R.id.more_btn)
   @Nullable
   public ImageButton mOverFlowBtn;

   /**
    * Registers this holder as the item view's click and long-click listener, clears both
    * state-list animators on newer platforms, and installs the theme-based background for
    * selection mode.
    */
   public ViewHolder(RecyclerView.Adapter<? extends ViewHolder> adapter, SelectionCallback multiSelectListener, View itemView, ItemSelector multiSelector) {
      super(itemView, multiSelector);
      this.adapter = adapter;
      // A null listener becomes SelectionCallback.EMPTY, so the action-mode and selection
      // callbacks are called without null checks.
      this.multiSelectListener = multiSelectListener == null ? SelectionCallback.EMPTY : multiSelectListener;
      this.multiSelector = multiSelector;
      this.context = itemView.getContext();
      initViewListeners(itemView);
      // State-list animators exist from API 21 on, so both are cleared only at that level or
      // later.
      if (SdkVersions.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
         setSelectionModeStateListAnimator(null);
         setDefaultModeStateListAnimator(null);
      }
      Drawable selectionModeBackgroundDrawable = getSelectionModeBackgroundDrawable(itemView.getContext());
      // An override may return null to keep the superclass's selection-mode background.
      if (selectionModeBackgroundDrawable != null) {
         setSelectionModeBackgroundDrawable(selectionModeBackgroundDrawable);
      }
   }

   private void exitActionMode() {
      this.multiSelectListener.exitSelectionMode();
   }

   private void startActionMode() {
      this.multiSelectListener.startSelectionMode();
   }

   /**
    * Shows the theme's longPressSelectedBg colour only in the activated state, and the wildcard
    * entry maps every other state to no drawable. Entries are matched in order, so the activated
    * entry must come first or the wildcard would match every state.
    */
   public Drawable getSelectionModeBackgroundDrawable(Context context) {
      TypedValue typedValue = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.longPressSelectedBg, typedValue, true);
      ColorDrawable colorDrawable = new ColorDrawable(typedValue.data);
      StateListDrawable stateListDrawable = new StateListDrawable();
      stateListDrawable.addState(new int[]{android.R.attr.state_activated}, colorDrawable);
      stateListDrawable.addState(StateSet.WILD_CARD, null);
      return stateListDrawable;
   }

   public void initViewListeners(View itemView) {
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
   }

   @Override
   @Optional
   @OnClick
   public void onClick(View view) {
      String message = "onClick, view: " + view;
      // The overflow button opens the popup only while nothing is selected; during selection a
      // click on it falls through to the selection handling below.
      if (view.getId() == R.id.more_btn && (this.multiSelector == null || ((ArrayList) this.multiSelector.getSelectedItems()).size() == 0)) {
         showContextMenu(view);
         return;
      }
      // Without a selector there is no selection mode, so any other click is a plain item click.
      if (this.multiSelector == null) {
         viewClicked(view);
         return;
      }
      int adapterPosition = getAdapterPosition();
      // Clicking the only selected item ends selection mode instead of leaving an empty selection.
      if (this.multiSelector.isSelected(adapterPosition) && ((ArrayList) this.multiSelector.getSelectedItems()).size() == 1) {
         exitActionMode();
      } else if (((ArrayList) this.multiSelector.getSelectedItems()).isEmpty() || isItemSelectable()) {
         if (!this.multiSelector.toggleItem(this)) {
            viewClicked(view);
         } else {
            updateActionBarTitle(((ArrayList) this.multiSelector.getSelectedItems()).size());
         }
      }
      // Runs for every click that reaches a selector, so the subclass can redraw this position.
      refreshItemWhenSelected(adapterPosition);
   }

   /**
    * Only consulted while something is already selected; returning false keeps this item out of a
    * running selection.
    */
   public boolean isItemSelectable() {
      return true;
   }

   @Override
   @Optional
   @OnLongClick
   public boolean onLongClick(View view) {
      String message = "onLongClick: " + view + ", multiSelector: " + this.multiSelector;
      // Same overflow rule as onClick, and the long press is consumed in that case.
      if (view.getId() == R.id.more_btn && (this.multiSelector == null || ((ArrayList) this.multiSelector.getSelectedItems()).size() == 0)) {
         showContextMenu(view);
         return true;
      } else if (this.multiSelector == null) {
         return false;
      } else {
         // Selection mode starts before this position is marked selected and the count is
         // reported, so the callback sees the mode begin before the first count.
         startActionMode();
         int adapterPosition = getAdapterPosition();
         getItemId();
         this.multiSelector.setSelected(adapterPosition, true);
         updateActionBarTitle(((ArrayList) this.multiSelector.getSelectedItems()).size());
         refreshItemWhenSelected(getAdapterPosition());
         return true;
      }
   }

   @Override
   public void onRebind() {
      // Rebinding is passed to the superclass only when a selector exists.
      if (this.multiSelector != null) {
         super.onRebind();
      }
   }

   /**
    * Hook for subclasses to add overflow menu entries; the base adds none, so the popup is empty
    * unless this is overridden.
    */
   public void populateMenuItems(List<MenuEntry> menuItemModels) {
   }

   public void refreshItemWhenSelected(int itemPosition) {
   }

   /**
    * Shows the overflow button only when no items are selected, then lets the subclass refresh
    * this position.
    */
   public void refreshOverflowVisibility() {
      ViewUtils.setVisible(this.mOverFlowBtn, this.multiSelector == null || ((ArrayList) this.multiSelector.getSelectedItems()).size() == 0);
      refreshItemWhenSelected(getAdapterPosition());
   }

   /**
    * Each activation change re-evaluates the overflow button's visibility.
    */
   @Override
   public void setActivated(boolean isActivated) {
      super.setActivated(isActivated);
      refreshOverflowVisibility();
   }

   /**
    * Builds a new menu anchored to the clicked view on each call, fills it from populateMenuItems
    * and shows it.
    */
   public void showContextMenu(View view) {
      IconizedMenu iconizedMenu = new IconizedMenu(view.getContext(), view);
      ArrayList<MenuEntry> menuItems = new ArrayList<>();
      populateMenuItems(menuItems);
      IconizedMenuHelper.populateMenu(iconizedMenu, menuItems);
      iconizedMenu.show();
   }

   /**
    * A count of zero also clears the selector. Both callers in this class reach it only with a
    * non-null selector.
    */
   public void updateActionBarTitle(int nbSelectedItems) {
      this.multiSelectListener.onSelectionChanged(nbSelectedItems);
      if (nbSelectedItems == 0) {
         this.multiSelector.clearSelection();
      }
   }

   /**
    * Plain-click hook; the base does nothing.
    */
   public void viewClicked(View view) {
   }
}
