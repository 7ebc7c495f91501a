/*
 * Decides which annotations belong to the selected group members and supplies the book's active
 * sharings. Once read, the member set always holds at least GroupMember.ME. memberUuids is a cache
 * derived from it: it is reset to null whenever members change and rebuilt lazily on the next
 * isSharedWithMembers call. setMembers replaces the set and posts a background refresh of page
 * annotations through the listener.
 */
package app.reader.epub;

import app.eula.AppUtils;
import app.billing.features.ReaderFeatureSet;
import app.sharing.BookSharing;
import app.sharing.CloudShareService;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class GroupAnnotationsPresenter extends PresenterDelegate {
    public final CloudShareService groupService;
    public Set<GroupMember> members;
    public List<BookSharing> annotationUsers;
    public Set<Integer> memberUuids;
    public String myName;
    public MembersListener listener;

    public GroupAnnotationsPresenter(AbstractBookReader abstractBookReader) {
        super(abstractBookReader);
        myName = abstractBookReader.readerService.getString(R.string.me);
        groupService = abstractBookReader.serviceProvider.getSelectionController();
    }

    /**
     * Guarantees a non-null, non-empty set: a missing or empty set becomes {ME}, and the uuid
     * cache is dropped so it is rebuilt from the new content.
     */
    public final synchronized void ensureMembers() {
        if (members == null) {
            members = new HashSet<>();
            memberUuids = null;
        }
        if (members.size() == 0) {
            members.add(GroupMember.ME);
            memberUuids = null;
        }
    }

    /**
     * Returns the live set that setMembers changes in place, not a copy.
     */
    public synchronized Set<GroupMember> getMembers() {
        ensureMembers();
        return members;
    }

    public List<BookSharing> getCollaborators() {
        // Fetched once per presenter; a null result is fetched again on the next call.
        if (annotationUsers == null) {
            annotationUsers = groupService.getActiveSharings(presenter.bookInfos);
        }
        return annotationUsers;
    }

    public final void buildUuidSet() {
        if (memberUuids == null) {
            ensureMembers();
            memberUuids = new HashSet<>();
            // Each member adds its own uuid, and a group also adds its members' uuids except the
            // current user's. Example: {ME, group G holding A and ME} gives the uuids of ME, G and
            // A, plus 0 and null.
            for (GroupMember user : members) {
                if (user != null) {
                    memberUuids.add(user.getUuid());
                    if (!user.isGroup()) {
                        continue;
                    }

                    for (GroupMember member : user.getMembers()) {
                        if (!member.isMe()) {
                            memberUuids.add(member.getUuid());
                        }
                    }
                }
            }
            // 0 and null are always included, so annotations with no account uuid, or uuid 0,
            // count as shared.
            memberUuids.add(0);
            memberUuids.add(null);
        }
    }

    public synchronized boolean isSharedWithMembers(Annotation annotation) {
        buildUuidSet();
        return memberUuids.contains(annotation.accountUuid);
    }

    public boolean canShowCollaborators() {
        return isGroupSyncEnabled() && !getCollaborators().isEmpty();
    }

    public boolean isGroupSyncEnabled() {
        Object engineType = AppUtils.engineType;
        // Throws if AppUtils.engineType is unset. Sharing needs the reader feature set, a synced
        // book and sharing enabled in settings.
        Objects.requireNonNull(engineType);
        return engineType instanceof ReaderFeatureSet && presenter.bookInfos.getSynchroState() == SynchroState.SYNC && presenter.serviceProvider.getReaderSettings().isSharingEnabled();
    }

    public synchronized void setMembers(Collection<GroupMember> collection) {
        ensureMembers();
        // Equal content leaves the cache and listener untouched, so repeated calls with the same
        // members cause no refresh.
        if (!AppUtils.Helpers.collectionsEqual(members, collection)) {
            memberUuids = null;
            members.clear();
            members.addAll(collection);
            MembersListener listener = this.listener;
            new ArrayList<>(collection);
            // The listener must be an AnnotationController, since it is cast here and its
            // presenter posts the refresh task.
            AnnotationController annotationController = (AnnotationController) listener;
            ReaderRefreshTask refreshPageAnnotationsTask = new ReaderRefreshTask(annotationController);
            annotationController.presenter.postBackgroundTask("RefreshPageAnnotationsTask", refreshPageAnnotationsTask);
        }
    }


    public interface MembersListener {
    }
}
