package app.drm.base;

/**
 * Loads the pictures of cloud users (AndroidUserAvatarUtils on Android). The share service holds
 * one for the avatars of its members.
 */
public interface AvatarLoader {
}
