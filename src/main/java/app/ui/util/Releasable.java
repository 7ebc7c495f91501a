package app.ui.util;

/**
 * Indicates that something (view, surface) can be released, i.e. held resources 
 * and listeners may be dropped.
 */
public interface Releasable {
	/**
	 * Releases held resources.
	 */
	void release();
}
