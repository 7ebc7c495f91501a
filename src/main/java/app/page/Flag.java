package app.page;

/**
 * Has no members; implementing it only tags a type.
 */
public interface Flag {
}
