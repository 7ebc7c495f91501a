package app.reader.actions;

/**
 * Runs just after the search panel is enabled: clears the field and gives it the focus.
 */
public final class SearchPanelEnabledRunnable implements Runnable {
    public final SearchPanel panel;

    public SearchPanelEnabledRunnable(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.input.setText(this.panel.query);
        this.panel.input.requestFocus();
    }
}
