/*
 * Plain mutable holder for a sharing group's data; its public fields carry no logic and are set
 * directly.
 */
package app.sync2;

import android.util.SparseIntArray;

import app.sharing.SharedBooks;
import app.sharing.SyncSharedBook;

import com.ixrovel.cloud.share.GroupMember;

import java.util.List;

public class GroupShareData {
    public List<GroupMember> members;
    public SparseIntArray roles;
    public SharedBooks settings;
    public SyncSharedBook limits;
}
