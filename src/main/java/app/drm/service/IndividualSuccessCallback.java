/*
 * Callback that takes one value of type T; DrmService passes it to each account's processBooks.
 */
package app.drm.service;

public interface IndividualSuccessCallback<T> {
  void onBookInfos(T arg);
}
