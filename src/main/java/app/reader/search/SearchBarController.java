/*
 * Connects a SearchView found in the activity's layout to two caller-supplied listeners, and shows
 * or hides that view together with its parent container. setUp has to run first, because it looks
 * up the view and installs the forwarders that setSearchVisible and the open/close events depend
 * on. If the view is missing from the layout, setUp leaves both view fields null. Each forwarder
 * calls its delegate first, then adds its own step: hiding the keyboard, or showing or hiding the
 * container. Each forwarder always reports the event as handled, whatever the delegate returned.
 */
package app.reader.search;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.google.common.base.Preconditions;
import com.lapism.searchview.SearchView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SearchBarController {
    public final Activity activity;
    public final SearchView.OnQueryTextListener queryTextListener;
    public final SearchView.OnOpenCloseListener openCloseListener;

    public SearchView searchView;
    public ViewGroup searchContainer;

    public SearchBarController(final Activity activity,
            final SearchView.OnOpenCloseListener openCloseListener,
            final SearchView.OnQueryTextListener queryTextListener) {
        // Guava's Preconditions throws a NullPointerException carrying this message, so a
        // controller is never built with a missing listener.
        this.activity = Preconditions.checkNotNull(activity, "activity must not be null");
        this.openCloseListener = Preconditions.checkNotNull(openCloseListener, "openCloseListener must not be null");
        this.queryTextListener = Preconditions.checkNotNull(queryTextListener, "queryTextListener must not be null");
    }

    public void setUp() {
        // The result is null when the layout has no such id; every configuration step below is
        // then skipped, and both fields stay null.
        searchView = (SearchView) activity.findViewById(R.id.search_text);
        if (searchView != null) {
            // The parent is kept so the surrounding container can be shown and hidden along with
            // the search view itself.
            searchContainer = (ViewGroup) searchView.getParent();
            // Typed text survives closing, so reopening without setSearchVisible keeps the
            // previous query.
            searchView.setShouldClearOnClose(false);
            searchView.setShadowColor(ContextCompat.getColor(activity, R.color.mno_search_shadow_layout));
            searchView.setElevation(0.0f);
            if (ThemeManager.isEinkMode()) {
                // In e-ink mode a zero duration makes open and close transitions instant.
                searchView.setAnimationDuration(0);
            }
            searchView.setTheme(ThemeManager.isCssEnabled() ? 3001 : 3000, true);
            // The container is passed in here, so open and close events also toggle its
            // visibility.
            searchView.setOnOpenCloseListener(new OpenCloseForwarder(searchContainer, openCloseListener));
            searchView.setOnQueryTextListener(new QueryTextForwarder(searchView, queryTextListener));
        }
    }

    /**
     * Showing sets both views visible, empties the query and opens the view, animating except in
     * e-ink mode. Hiding only requests a close when the view reports searchOpen.
     */
    public void setSearchVisible(boolean visible) {
        ViewUtils2.setVisibilityFlag(searchView, visible);
        ViewUtils2.setVisibilityFlag(searchContainer, visible);
        if (visible && searchView != null) {
            searchView.setQuery("", false);
            boolean animate = !ThemeManager.isEinkMode();
            searchView.open(animate);
            searchView.setVersionMargins(2002);
        } else if (searchView != null && searchView.searchOpen) {
            searchView.close(!ThemeManager.isEinkMode());
        }
    }

    /**
     * Forwards query events to the delegate but ignores its return values.
     */
    public static class QueryTextForwarder implements SearchView.OnQueryTextListener {
        public final SearchView searchView;
        public final SearchView.OnQueryTextListener delegate;

        public QueryTextForwarder(SearchView searchView, SearchView.OnQueryTextListener delegate) {
            this.searchView = searchView;
            this.delegate = delegate;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            delegate.onQueryTextChange(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            delegate.onQueryTextSubmit(query);
            // The keyboard is hidden only after the delegate has handled the submitted query.
            searchView.hideKeyboard();
            return true;
        }
    }

    /**
     * Keeps the container's visibility in step with the search view's open state, after notifying
     * the delegate.
     */
    public static class OpenCloseForwarder implements SearchView.OnOpenCloseListener {
        public final ViewGroup container;
        public final SearchView.OnOpenCloseListener delegate;

        public OpenCloseForwarder(ViewGroup container, SearchView.OnOpenCloseListener delegate) {
            this.container = container;
            this.delegate = delegate;
        }

        @Override
        public boolean onOpen() {
            delegate.onOpen();
            ViewUtils2.setVisible(container);
            return true;
        }

        @Override
        public boolean onClose() {
            delegate.onClose();
            ViewUtils2.setGone(container);
            return true;
        }
    }
}
