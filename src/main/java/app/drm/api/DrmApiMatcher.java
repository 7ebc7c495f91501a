/*
 * Extends Matcher2 with an empty nested Callback interface and adds no methods.
 */
package app.drm.api;

import app.query.Matcher2;

public interface DrmApiMatcher extends Matcher2 {

  interface Callback {}
}
