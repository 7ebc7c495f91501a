/*
 * Multi-select callback for group members in the cloud share popup. The base class notifies its
 * listener first and only then is the popup refreshed, so the redraw sees the updated selection.
 */
package app.collection.ui;

import app.core.model.ValueSupplier;
import app.reader.request.UserItem;
import app.ui.recommend.CloudSharePopup;

import com.ixrovel.cloud.share.GroupMember;

public class GroupMemberSelector extends MultiSelectCallback<UserItem<GroupMember>> {
    public final CloudSharePopup popup;

    public GroupMemberSelector(CloudSharePopup cloudSharePopup, ValueSupplier<app.widget.recycler.selection.ItemSelector> multiSelector, ValueSupplier<Selection<UserItem<GroupMember>>> selectedListener) {
        super(multiSelector, selectedListener);
        this.popup = cloudSharePopup;
    }

    @Override
    public void notifyListener() {
        super.notifyListener();
        this.popup.refresh();
    }
}
