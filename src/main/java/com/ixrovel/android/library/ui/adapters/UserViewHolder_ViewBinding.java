/*
 * Links UserViewHolder's name and avatar views to the group-member row layout and sets them back
 * to null on unbind. Both ids are required, so a layout missing either one fails at binding time.
 * The superclass binding runs first and unbinds last.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class UserViewHolder_ViewBinding
  extends ViewHolder_ViewBinding
{
  /**
   * Non-null until the first unbind, which uses it to reject a second call.
   */
  private UserViewHolder target;

  @UiThread
  public UserViewHolder_ViewBinding(UserViewHolder target, View source)
  {
    super(target, source);
    this.target = target;
    target.userNameView = Utils.castView(Utils.findRequiredView(source, R.id.username, "field 'userNameView'"), R.id.username, "field 'userNameView'", TextView.class);
    target.avatarView = Utils.castView(Utils.findRequiredView(source, R.id.user_avatar, "field 'avatarView'"), R.id.user_avatar, "field 'avatarView'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    UserViewHolder target = this.target;
    if (target == null) {
      // Reached only when unbind is called again after the bindings were cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.userNameView = null;
    target.avatarView = null;

    // The superclass fields are released after this class's own two.
    super.unbind();
  }
}
