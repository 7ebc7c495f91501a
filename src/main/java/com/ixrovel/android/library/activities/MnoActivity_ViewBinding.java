/*
 * Finds the drawer layout in a root view, by default the activity's decor view, and stores it in
 * MnoActivity.drawerLayout. unbind clears both the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.ixrovel.android.library.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixrovel.android.view.CustomDrawerLayout;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class MnoActivity_ViewBinding implements Unbinder {
  private MnoActivity target;

  @UiThread
  public MnoActivity_ViewBinding(MnoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  public void unbind() {
    MnoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
  }

  @UiThread
  public MnoActivity_ViewBinding(MnoActivity target, View source) {
    this.target = target;

    int id;
    id = View.NO_ID;
    // ButterKnife's castView throws when the found view is not a CustomDrawerLayout.
    target.drawerLayout = Utils.castView(source.findViewById(R.id.drawer_layout), R.id.drawer_layout, "field 'drawerLayout'", CustomDrawerLayout.class);
  }
}
