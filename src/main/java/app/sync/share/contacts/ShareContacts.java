/*
 * Keeps the user's contact list with a refresh timestamp and fills the share dialog's contact list
 * for one book. refresh rebuilds the dialog's items from the share service's contacts. It adds an
 * e-mail-only entry for each sharing whose member is unknown and preselects everyone the book is
 * already shared with. It then sorts the list and updates the adapter, progress indicator, buttons
 * and the book's DRM info.
 */
package app.sync.share.contacts;

import android.app.Dialog;

import android.view.View;
import app.reader.request.ItemDataComparator;
import app.reader.request.UserItem;
import app.reader.core.ui.recommend.RecommendSortOrder;
import app.ui.recommend.CloudSharePopup;
import app.sharing.BookSharing;
import app.sharing.Sharing;
import app.drm.bookinfo.DrmInfoUpdater;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class ShareContacts {
    /**
     * Two minutes, which is 120000 ms.
     */
    public static final long REFRESH_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(2L);
    public List<GroupMember> contacts = new ArrayList<>();
    /**
     * Starts at the epoch, earlier than any real update time.
     */
    public Date lastUpdated = new Date(0L);

    /**
     * Declares no methods; refresh casts the listener to the popup type it needs.
     */
    public interface ContactListListener {
    }

    /**
     * Does nothing for a null listener, or when the task's dialog is null. A non-null listener
     * must be a CloudSharePopup (the share dialog), or the cast throws ClassCastException.
     */
    public void refresh(ContactListListener listener) {
        if (listener != null) {
            new ArrayList<>(this.contacts);
            CloudSharePopup task = (CloudSharePopup) listener;
            Dialog dialog = task.dialog;
            if (dialog != null) {
                dialog.setTitle(R.string.share_label);
                task.contactsView.setVisibility(View.VISIBLE);
                task.items.clear();
                // Members the book is already shared with; unknown members are built from their e-mail
                HashSet<GroupMember> selectedUsers = new HashSet<>();
                Iterator<BookSharing> iterator = task.shareService.getSharingsForBook(task.book).iterator();
                while (iterator.hasNext()) {
                    Sharing sharing = iterator.next();
                    GroupMember member = task.shareService.getMember(sharing.getOtherUserId());
                    if (member == null) {
                        member = new GroupMember(sharing.sharedToEmail);
                    }
                    selectedUsers.add(member);
                }
                List<UserItem> items = task.items;
                ArrayList<UserItem> list = new ArrayList<>();
                // Loops over a copy of the contact manager's list, so it works on a snapshot taken
                // at this point.
                for (GroupMember member : new ArrayList<>(task.shareService.contactManager.contacts)) {
                    list.add(new UserItem(member));
                }
                // A second pass over the book's sharings adds an entry for each sharing whose
                // member is unknown, so shared addresses appear even when they are not among the
                // contacts.
                Iterator<BookSharing> iterator1 = task.shareService.getSharingsForBook(task.book).iterator();
                while (iterator1.hasNext()) {
                    Sharing sharing = iterator1.next();
                    if (task.shareService.getMember(sharing.getOtherUserId()) == null) {
                        GroupMember member = new GroupMember(sharing.sharedToEmail);
                        list.add(new UserItem(member));
                    }
                }
                items.addAll(list);
                // Reset before selection, then filled with the hashCode of each selected member
                // rather than with an id.
                task.selectedIds = new HashSet<>();
                for (UserItem item : task.items) {
                    // Matching uses GroupMember's equals and hashCode, so a contact is preselected
                    // only when it equals a member built from the book's sharings.
                    if (selectedUsers.contains(item.data)) {
                        task.adapter.select(item);
                        task.selectedIds.add(((GroupMember) item.data).hashCode());
                    }
                }
                new StringBuilder("onContactListChanged, selectedIds: ").append(task.selectedIds).toString();
                String selectedUsersText = "onContactListChanged, selectedUsers: " + selectedUsers;
                // Sorting runs after selection and before notifyDataSetChanged, so the adapter
                // redraws the final order once.
                Collections.sort(task.items, new ItemDataComparator(RecommendSortOrder.INSTANCE));
                task.adapter.notifyDataSetChanged();
                task.adapter.getItemCount();
                task.progress.setVisible(false);
                task.updateButtons();
                // Runs last, passing the book and the popup's drmListener to a resolver taken from
                // the application.
                new DrmInfoUpdater(task.activity.application.getDrmInfoResolver()).updateDrmInfo(task.book, task.drmListener);
            }
        }
    }
}
