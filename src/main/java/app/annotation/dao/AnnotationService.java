/*
 * Names a sync listener for annotations and adds no members of its own.
 */
package app.annotation.dao;

import app.cache.store.SyncListener;

import com.hw.cookie.ebookreader.model.Annotation;

public interface AnnotationService extends SyncListener<Annotation> {

}
