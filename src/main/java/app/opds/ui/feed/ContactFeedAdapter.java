/*
 * Shows each feed row as a contact by reusing the shared-book adapter and overriding how its
 * header, footer and details are bound. The header hides the author, owner image and pseudo views,
 * and shows the sharing view only when the entry's cached group member is a group. The footer
 * clears the author's drawables, and the details put the contact icon at the start of the tags
 * view.
 */
package app.opds.ui.feed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.opds.feed.NavigationItem;
import app.opds.adapters.OpdsEntryViewHolder;
import app.sharing.CloudShareService;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.opds.model.OpdsEntry;

public class ContactFeedAdapter extends SharedBookFeedAdapter {
    public final Drawable contactIcon;

    public ContactFeedAdapter(MnoActivity activity, Context contextWrapper, NavigationItem opdsFeed, OnLoadMoreListener onLoadMoreListener) {
        super(activity, contextWrapper, opdsFeed, onLoadMoreListener);
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_avatar_icon);
        contactIcon = AppCompatResources.getDrawable(activity, R.drawable.list_group_icon_round);
    }

    /**
     * Every position is reported as CONTACT, including any the parent would mark MORE.
     */
    @Override
    public OpdsFeedRecyclerViewAdapter.ViewType getViewType(int position) {
        return OpdsFeedRecyclerViewAdapter.ViewType.CONTACT;
    }

    @Override
    public void onBindBookFooter(OpdsEntryViewHolder holder, final OpdsEntry opdsEntry) {
        // Rows without an author view are left as they are; otherwise all four compound drawables
        // are set to none.
        if (holder.authorView == null) return;
        holder.authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onBindBookHeader(OpdsEntryViewHolder holder, OpdsEntry opdsEntry) {
        if (holder.ownerImageView == null) return;
        Integer groupMemberId = opdsEntry.groupMemberId;
        final GroupMember groupMember;
        if (groupMemberId == null) {
            groupMember = null;
        } else {
            // The member is read from the share service's cache only when the entry carries an id;
            // a null id leaves the row treated as not a group.
            groupMember = ((CloudShareService) repository.groupMemberDao.cloudService).getCachedMember(groupMemberId);
        }

        ViewUtils2.setGone(holder.authorView);
        ViewUtils2.setGone(holder.ownerImageView);
        boolean isGroup = groupMember != null && groupMember.isGroup();
        ViewUtils2.setVisibilityFlag(holder.sharingView, isGroup);
        if (isGroup) {
            // A zero download count gives empty text and avoids division by zero; otherwise the
            // integer quotient is shown, e.g. position 10 and count 4 show "2".
            ViewUtils2.setTextIfTextView(holder.sharingView, opdsEntry.downloadCount == 0 ? "" : "" + opdsEntry.position / opdsEntry.downloadCount);
        }
        ViewUtils2.setGone(holder.pseudoFromView);
    }

    @Override
    public void onBindBookDetails(OpdsEntryViewHolder holder, OpdsEntry opdsEntry) {
        if (holder.tagsView != null) {
            holder.tagsView.setCompoundDrawablesWithIntrinsicBounds(contactIcon, null, null, null);
        }
    }
}
