/*
 * Applies a choice of share groups to a filtered activity's member filter. GroupFilterCallback
 * receives the chosen items from a selection dialog and flattens each group and its members into
 * one list. If that list differs from the activity's current members, the callback stores it and
 * refreshes the display. It then reapplies the filter fragment's current category and collection
 * so the results follow the new members. The outer instance supplies only the listener that the
 * callback casts.
 */
package app.collection.ui;

import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;
import com.ixrovel.cloud.share.GroupMember;

import app.eula.AppUtils;
import app.metadata.filter.MetadataOption;
import app.reader.request.UserItem;
import app.sharing.CloudShareService;

import java.util.ArrayList;
import java.util.Collection;

public class GroupFilterUpdater {
    public final GroupFilterListener listener;
    public final MnoActivity activity;
    public final CloudShareService shareService;

    public GroupFilterUpdater(MnoActivity activity,
                       CloudShareService shareService,
                       GroupFilterListener listener) {
        this.activity = activity;
        this.shareService = shareService;
        this.listener = listener;
    }


    /**
     * Turns the chosen groups into the activity's member filter. The listener must be a
     * FilteredActivity.MemberIdProvider, or the cast fails.
     */
    public class GroupFilterCallback implements BaseSelectionDialog.ItemsChosenListener<UserItem<GroupMember>> {
        @Override
        public void onItemsChosen(Collection<UserItem<GroupMember>> changes, boolean diff) {
            // Each group comes before its members: choosing G with members a and b gives [G, a,
            // b]. Duplicates are kept when a member belongs to two chosen groups.
            ArrayList<GroupMember> selectedMembers = new ArrayList<>();
            for (UserItem<GroupMember> item : changes) {
                GroupMember value = item.data;
                selectedMembers.add(value);
                for (GroupMember member : value.getMembers()) {
                    selectedMembers.add(member);
                }
            }
            FilteredActivity.MemberIdProvider handler = (FilteredActivity.MemberIdProvider) listener;
            // Members are refreshed before the comparison, so it uses the activity's current list.
            handler.refreshMembers();
            // Nothing happens when AppUtils.Helpers.collectionsEqual finds the lists equal, so
            // repeating the same choice triggers no refresh.
            if (!AppUtils.Helpers.collectionsEqual(selectedMembers, handler.activity.groupMembers)) {
                FilteredActivity filteredActivity = handler.activity;
                filteredActivity.groupMembers = selectedMembers;
                filteredActivity.refreshDisplay();

                FilterFragment filterFragment = handler.activity.filterFragment;
                String categoryMessage = "currentFilterCategory: " + filterFragment.currentCategory;
                MetadataOption currentCategory = filterFragment.currentCategory;
                // The category and the collection are each reapplied only when set, and both are
                // read from the fragment after refreshDisplay.
                if (currentCategory != null) {
                    filterFragment.refreshFilterList(currentCategory, true);
                }
                filterFragment = handler.activity.filterFragment;
                String collectionMessage = "currentCollection: " + filterFragment.currentCollection;
                ACollection currentCollection = filterFragment.currentCollection;
                if (currentCollection != null) {
                    filterFragment.applyCollection(currentCollection, Origin.FROM_SYSTEM);
                }
            }
        }

        @Override
        public void onCancel() {
        }
    }

    public interface GroupFilterListener {
        java.util.List<Integer> getMemberIds();
    }
}
