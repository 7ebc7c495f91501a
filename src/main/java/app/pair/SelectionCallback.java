/*
 * Contract for starting, exiting and reporting selection mode. EMPTY does nothing, and its
 * exitSelectionMode returns false, the value SelectionModeController returns when no action mode
 * exists.
 */
package app.pair;

public interface SelectionCallback {
    public static final SelectionCallback EMPTY = new SelectionCallback() {
        @Override
        public void onSelectionChanged(int nbSelectedItems) {
        }

        @Override
        public void startSelectionMode() {
        }

        @Override
        public boolean exitSelectionMode() {
            return false;
        }
    };

    void onSelectionChanged(int nbSelectedItems);

    void startSelectionMode();

    boolean exitSelectionMode();
}
