/*
 * Binds feed entries as shared books: rows keep the parent's MORE type, and every other row
 * becomes SHARED_BOOK. The footer shows a cloud icon when the entry's document has a cloud
 * document and the sharing icon otherwise. The header loads the member's avatar and a "by" line,
 * using the share service's member cache. The two icons and the service are fetched once in the
 * constructor and reused for every bind.
 */
package app.opds.ui.feed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.TextViewCompat;

import app.library.LibraryDataManager;
import app.opds.feed.NavigationItem;
import app.opds.adapters.OpdsEntryViewHolder;
import app.share.avatar.AndroidUserAvatarUtils;
import app.sharing.CloudShareService;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.opds.model.OpdsEntry;

public class SharedBookFeedAdapter extends OpdsFeedRecyclerViewAdapter {
    // ========================================================================
    // VARIABLES D'INSTANCE
    // ========================================================================

    public final CloudShareService repository;
    /**
     * Drawn at the end of the author line when the entry's document has no cloud document.
     */
    public Drawable sharedIcon;

    /**
     * Drawn at the end of the author line when the entry's document has a cloud document.
     */
    public Drawable cloudIcon;

    // ========================================================================
    // CONSTRUCTEURS
    // ========================================================================

    public SharedBookFeedAdapter(MnoActivity activity, Context contextWrapper, NavigationItem opdsFeed, OnLoadMoreListener onLoadMoreListener) {
        super(activity, contextWrapper, opdsFeed, onLoadMoreListener, false);
        sharedIcon = AppCompatResources.getDrawable(activity, R.drawable.sharing_icon_file);
        cloudIcon = AppCompatResources.getDrawable(activity, R.drawable.cloud_icon_download);
        // The activity's app model must be a LibraryDataManager, or this cast throws.
        this.repository = ((LibraryDataManager) activity.getAppModel()).cloudShareService;
    }

    // ========================================================================
    // METHODES PUBLIQUES
    // ========================================================================

    // Overrides

    @Override
    public OpdsFeedRecyclerViewAdapter.ViewType getViewType(int position) {
        OpdsFeedRecyclerViewAdapter.ViewType type = super.getViewType(position);
        // Only MORE passes through; any other type the parent reports is replaced by SHARED_BOOK.
        if (type == OpdsFeedRecyclerViewAdapter.ViewType.MORE) {
            return type;
        }
        return OpdsFeedRecyclerViewAdapter.ViewType.SHARED_BOOK;
    }

    @Override
    public void onBindBookFooter(OpdsEntryViewHolder holder, final OpdsEntry opdsEntry) {
        if (holder.authorView == null) return;
        // A non-null cloud document on the entry's document selects the cloud icon; null selects
        // the sharing icon.
        Drawable drawable = opdsEntry.getDocument().cloudDocument != null ? cloudIcon : sharedIcon;
        if (holder.authorView != null) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.authorView, null, null, drawable, null);
        }
    }

    @Override
    public void onBindBookHeader(OpdsEntryViewHolder holder, OpdsEntry opdsEntry) {
        // Rows without an owner image skip the whole header, including the "by" line.
        if (holder.ownerImageView == null) return;
        Integer groupMemberId = opdsEntry.groupMemberId;
        final GroupMember groupMember;
        if (groupMemberId == null) {
            groupMember = null;
        } else {
            groupMember = ((CloudShareService) repository.groupMemberDao.cloudService).getCachedMember(groupMemberId);
        }

        final Drawable defBookCover = AppCompatResources.getDrawable(context, R.drawable.default_avatar_icon);

        ImageView ownerImageView = holder.ownerImageView;
        if (ownerImageView != null) {
            Rect bounds = ViewUtils2.getImageBounds(ownerImageView);
            // The image is applied through the callback, so it is set whenever loadAvatar delivers
            // it; the member passed in may be null.
            AndroidUserAvatarUtils.loadAvatar(
                    ownerImageView.getContext(), bounds, groupMember, defBookCover,
                    (image) -> ownerImageView.setImageDrawable(image));
        }

        // The "by" line shows only when a member was found and is hidden otherwise, e.g. for an
        // entry with no member id.
        ViewUtils2.setVisibilityFlag(holder.pseudoFromView, groupMember != null);
        if (groupMember != null) {
            String pseudoFrom = context.getString(R.string.by_pseudo, groupMember.getDisplayName());
            ViewUtils2.setTextIfTextView(holder.pseudoFromView, pseudoFrom);
        }
    }
}
