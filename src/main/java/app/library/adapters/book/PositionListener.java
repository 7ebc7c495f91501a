/*
 * A callback that receives an adapter position; DocumentAdapter implements it and forwards each
 * call to its own delegate.
 */
package app.library.adapters.book;

public interface PositionListener {
    public void onPositionChanged(int adapterPosition);
}
