/*
 * Displays one group member in a selectable list. Every selection change goes through the
 * overridden updateActionBarTitle, which also calls the adapter's callback. root holds the item
 * view passed in at construction.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.library.adapters.book.GroupMemberAdapter;
import app.pair.SelectionCallback;
import app.reader.request.UserItem;

import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

public class UserViewHolder extends SimpleSelectViewHolder {
  private final GroupMemberAdapter groupMemberAdapter;

  public UserViewHolder(GroupMemberAdapter adapter, SelectionCallback multiSelectListener, View itemView, ItemSelector multiSelector) {
    super(adapter, multiSelectListener, itemView, multiSelector);
    this.groupMemberAdapter = adapter;
    // Set in the constructor rather than bound, so root is the whole item view, not a child found
    // by id.
    this.root = itemView;
  }

  @BindView(R.id.user_avatar)
  public ImageView avatarView;

  public UserItem<GroupMember> user;

  @BindView(R.id.username)
  public TextView userNameView;

  public View root;

  @Override
  public void updateActionBarTitle(int nbSelectedItems) {
    super.updateActionBarTitle(nbSelectedItems);
    // Runs after every tap that reaches updateActionBarTitle, including one that brings the count
    // to zero, so listeners hear about every change.
    this.groupMemberAdapter.callbackRef.get().onSelectionChanged();
  }
}
