/*
 * Labeled item that also reports an integer count.
 */
package app.core.model;

public interface CountedLabeled extends Labeled {
    int getCount();
}
