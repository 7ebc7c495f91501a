/*
 * Declares no members; PreferencesDrmRegistry implements it.
 */
package app.annotation;

public interface DrmRegistry {
}
