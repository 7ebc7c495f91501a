/*
 * An empty class with no fields or methods.
 */
package app.progress;

public class Progress {
}
