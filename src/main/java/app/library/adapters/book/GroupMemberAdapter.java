/*
 * Lists group members as selectable UserViewHolder rows, each showing an avatar and either the
 * display name or the email, chosen once by showEmail. Both inherited bind overloads cast and
 * forward to the UserViewHolder version. When the selection changes, onSelectionChanged copies the
 * selector's state into each item's selected flag, so the items can be read later without the
 * selector. callbackRef points back at this adapter.
 */
package app.library.adapters.book;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.collection.ui.SelectableListAdapter;
import app.collection.ui.Selection;
import app.core.model.ValueSupplier;
import app.pair.SelectionCallback;
import app.reader.request.UserItem;
import app.share.avatar.AndroidUserAvatarUtils;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.UserViewHolder;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Lists group members to pick from: one selectable row per member with its avatar and name (or
 * its email when showEmail is set). Each selection change is reported through callbackRef, which
 * keeps the rows' selected flags in step with the selector.
 */
public class GroupMemberAdapter extends SelectableListAdapter implements SelectionChangeListener {
    public final WeakReference<SelectionChangeListener> callbackRef;
    public final boolean showEmail;
    public final Drawable defaultAvatar;

    public GroupMemberAdapter(ValueSupplier<Selection<UserItem<GroupMember>>> selectedListener, SelectionCallback multiSelectListener, MnoActivity activity, int layoutId, List<UserItem<GroupMember>> items, boolean showEmail) {
        super(selectedListener, multiSelectListener, activity.getDialogManager(), layoutId, items);
        // The adapter is its own selection listener. It is held weakly here and passed to nothing
        // else in this class.
        this.callbackRef = new WeakReference<>(this);
        this.showEmail = showEmail;
        // Loaded once in the constructor and shared by every row's avatar load instead of being
        // loaded per bind.
        this.defaultAvatar = AppCompatResources.getDrawable(activity, R.drawable.default_avatar_icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder((UserViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((UserViewHolder) holder, position);
    }

    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Unchecked cast: the item list must hold only UserItem of GroupMember.
        UserItem<GroupMember> item = (UserItem<GroupMember>) getItem(position);
        holder.user = item;
        GroupMember member = item.data;
        holder.userNameView.setText(showEmail ? member.getEmail() : member.getDisplayName());
        // The image arrives through the setImageDrawable callback on the same view, sized from
        // that view's image bounds.
        AndroidUserAvatarUtils.loadAvatar(holder.avatarView.getContext(), ViewUtils2.getImageBounds(holder.avatarView), member, this.defaultAvatar, holder.avatarView::setImageDrawable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        UserViewHolder viewHolder = new UserViewHolder(this, multiSelectListener, view, multiSelector);
        ButterKnife.bind(viewHolder, view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Copies the selector's state into each row's selected flag.
     */
    @Override
    public void onSelectionChanged() {
        // Index i is both the adapter position and the selector position. Example: with positions
        // 0 and 2 of three selected, the flags become true, false, true. Each call rewrites every
        // item's flag.
        for (int i = 0; i < getItemCount(); i++) {
            ((UserItem<GroupMember>) getItem(i)).selected = multiSelector.isSelected(i);
        }
    }
}
