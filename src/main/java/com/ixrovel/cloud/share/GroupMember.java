package com.ixrovel.cloud.share;

import app.json.JsonArray;
import app.json.JsonObject;
import app.sharing.GroupMemberComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A cloud user the account shares with: a contact, a group of contacts, or the account itself
 * (ME). Two members are equal when they have the same uuid; members only known by e-mail (no uuid
 * yet) are equal when their e-mails are.
 */
public class GroupMember implements Comparable<GroupMember> {
    /**
     * The current account. Its fields are filled when its row is read (SharingUserMapper).
     */
    public static final GroupMember ME = new GroupMember();

    public static final Comparator<GroupMember> COMPARATOR = GroupMemberComparator.INSTANCE;

    private Integer id;
    private Integer uuid;
    private String pseudo;
    private String email;
    private String displayName;
    private Date lastPictureDate;
    private int updateCount;
    private boolean group;
    private boolean hasAvatar;
    /**
     * The avatar picture's URL.
     */
    private String avatar;
    private List<GroupMember> members = new ArrayList<>();

    public GroupMember() {
    }

    /**
     * A member known only by e-mail, e.g. the recipient of a sharing who is not a contact.
     */
    public GroupMember(String email) {
        this.email = email;
    }

    public GroupMember(Integer uuid, String displayName) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.pseudo = displayName;
    }

    /**
     * Reads one member as the share API sends it; a group carries its members. Returns null when
     * the entry has no uuid.
     */
    public static GroupMember from(JsonObject json) {
        int uuid = json.optInt("uuid", 0);
        if (uuid == 0) {
            return null;
        }
        GroupMember member = new GroupMember();
        member.uuid = uuid;
        member.pseudo = json.optString("pseudo", null);
        member.email = json.optString("email", null);
        member.displayName = json.optString("fullName", null);
        member.lastPictureDate = new Date(json.optLong("pictureUpdate", 0L));
        member.updateCount = json.optInt("updateCount", 0);
        member.group = json.optBoolean("isGroup", false);
        member.hasAvatar = json.optBoolean("hasAvatar", false);
        JsonArray array = json.optJsonArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject item = array.optJSONObject(i);
                GroupMember child = item == null ? null : from(item);
                if (child != null) {
                    member.members.add(child);
                }
            }
        }
        return member;
    }

    /**
     * Whether the uuid is the current account's.
     */
    public static boolean isMe(Integer uuid) {
        return uuid != null && uuid.equals(ME.uuid);
    }

    public boolean isMe() {
        return this == ME || isMe(uuid);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUuid() {
        return uuid;
    }

    public void setUuid(Integer uuid) {
        this.uuid = uuid;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The full name, else the pseudo, else the e-mail.
     */
    public String getDisplayName() {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }
        return pseudo != null && !pseudo.isEmpty() ? pseudo : email;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Date getLastPictureDate() {
        return lastPictureDate != null ? lastPictureDate : new Date(0L);
    }

    public void setLastPictureDate(Date lastPictureDate) {
        this.lastPictureDate = lastPictureDate;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    /**
     * The account first, then by display name, ignoring case.
     */
    @Override
    public int compareTo(GroupMember other) {
        if (other == null) {
            return 1;
        }
        if (isMe() != other.isMe()) {
            return isMe() ? -1 : 1;
        }
        String name = getDisplayName();
        String otherName = other.getDisplayName();
        if (name == null) {
            return otherName == null ? 0 : -1;
        }
        return otherName == null ? 1 : name.compareToIgnoreCase(otherName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupMember)) {
            return false;
        }
        GroupMember other = (GroupMember) o;
        if (uuid != null || other.uuid != null) {
            return uuid != null && uuid.equals(other.uuid);
        }
        return email != null && email.equalsIgnoreCase(other.email);
    }

    @Override
    public int hashCode() {
        if (uuid != null) {
            return uuid;
        }
        return email != null ? email.toLowerCase().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GroupMember [id=" + id + ", uuid=" + uuid + ", pseudo=" + pseudo + ", email=" + email
                + ", displayName=" + displayName + ", group=" + group + "]";
    }
}
