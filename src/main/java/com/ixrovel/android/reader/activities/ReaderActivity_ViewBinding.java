/*
 * Binds ReaderActivity's navigation drawer on top of the bindings of the MnoActivity parent. The
 * constructors look the view up by id and cast it to ReaderNavigationView, and unbind clears the
 * field before the parent unbinds.
 */
package com.ixrovel.android.reader.activities;

import android.view.View;

import androidx.annotation.UiThread;

import com.ixrovel.android.library.activities.MnoActivity_ViewBinding;
import com.ixrovel.android.library.activities.ReaderNavigationView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class ReaderActivity_ViewBinding extends MnoActivity_ViewBinding {
  private ReaderActivity target;

  @UiThread
  public ReaderActivity_ViewBinding(ReaderActivity target) {
    // Without an explicit root view, the lookup searches under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    super(target, source);

    this.target = target;

    int utilsValue = View.NO_ID;
    target.navigationView = Utils.castView(source.findViewById(R.id.main_navigation_view), R.id.main_navigation_view, "field 'navigationView'", ReaderNavigationView.class);
  }

  @Override
  public void unbind() {
    ReaderActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;

    super.unbind();
  }
}
