/*
 * Butter Knife binding that finds the more_btn view in an item, stores it in the holder's
 * mOverFlowBtn field, and forwards that view's clicks and long clicks to the holder's onClick and
 * onLongClick. unbind detaches the listeners and clears the field, and a second unbind throws
 * because target was already cleared by the first.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ViewHolder_ViewBinding implements Unbinder {
   private ViewHolder target;
   /**
    * Kept so unbind can detach listeners from the same view; stays null when the layout had no
    * more_btn.
    */
   private View view11b6;

   @UiThread
   public ViewHolder_ViewBinding(final ViewHolder viewHolder, View source) {
      this.target = viewHolder;
      View view = source.findViewById(R.id.more_btn);
      viewHolder.mOverFlowBtn = Utils.castView(view, R.id.more_btn, "field 'mOverFlowBtn'", ImageButton.class);
      // Listeners are attached only when the view exists, which matches the holder's nullable
      // field.
      if (view != null) {
         this.view11b6 = view;
         // The debouncing wrapper may drop rapid repeat clicks before calling doClick.
         view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
               viewHolder.onClick(clicked);
            }
         });
         view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clicked) {
               return viewHolder.onLongClick(clicked);
            }
         });
      }
   }

   @Override
   @CallSuper
   public void unbind() {
      ViewHolder viewHolder = this.target;
      if (viewHolder != null) {
         this.target = null;
         viewHolder.mOverFlowBtn = null;
         View view = this.view11b6;
         if (view != null) {
            view.setOnClickListener(null);
            this.view11b6.setOnLongClickListener(null);
            this.view11b6 = null;
            return;
         }
         return;
      }
      // Reached only when target is already null, meaning unbind has run before.
      throw new IllegalStateException("Bindings already cleared.");
   }
}
