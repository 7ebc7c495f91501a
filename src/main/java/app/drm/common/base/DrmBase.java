/*
 * Declares an empty interface with no methods or constants.
 */
package app.drm.common.base;

public interface DrmBase {}
