/*
 * Declares an empty type through which GroupMemberDao holds its service.
 */
package app.sharing;

public interface ShareServiceHolder {
}
