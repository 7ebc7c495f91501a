/*
 * Empty interface typing the callbacks held by login fragments and their tasks.
 */
package login.model;

public interface LoginCallbacks {
}
