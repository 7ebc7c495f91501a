/*
 * Orders group members by their own compareTo and places a null first argument before any non-null
 * one; two nulls compare equal, and a null second argument is left to compareTo.
 */
package app.sharing;

import com.ixrovel.cloud.share.GroupMember;

import java.util.Comparator;

public final class GroupMemberComparator implements Comparator<GroupMember> {
    public static final GroupMemberComparator INSTANCE = new GroupMemberComparator();

    @Override
    public final int compare(GroupMember o1, GroupMember o2) {
        GroupMember member1 = o1;
        GroupMember member2 = o2;
        if (member1 == null) {
            return member2 == null ? 0 : -1;
        }
        return member1.compareTo(member2);
    }
}
