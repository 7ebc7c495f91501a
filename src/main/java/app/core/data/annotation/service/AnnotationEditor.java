package app.core.data.annotation.service;

/**
 * Type under which the library data manager hands out one of its document services.
 */
public interface AnnotationEditor {
}
