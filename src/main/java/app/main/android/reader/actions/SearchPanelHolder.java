package app.main.android.reader.actions;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import app.library.adapters.book.SearchResultAdapter;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.lapism.searchview.SearchView;

import java.util.ArrayList;

/**
 * Views of the panel's search tab. It is the search presenter's view: results are added to the
 * list as they come, and the progress and cancel controls show while a search runs.
 */
public class SearchPanelHolder implements SearchPresenter.SearchReaderView {
    public final View rootView;
    public final Context context;
    public SearchPresenter presenter;
    public SearchResultAdapter adapter;
    public SearchView searchView;
    public CompoundButton pinButton;
    public View syncButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    public SearchPanelHolder(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
    }

    public final <V extends View> V findView(int id) {
        return (V) rootView.findViewById(id);
    }

    /** Shows or hides the controls of a running search. */
    public void setSearching(boolean searching) {
        ViewUtils2.setVisibilityFlag(progressBar, searching);
        ViewUtils2.setVisibilityFlag(cancelButton, searching);
    }

    @Override
    public void onStatus(SearchStatus status) {
        setSearching(false);
    }

    @Override
    public void onResult(SearchResult result) {
        adapter.addItem(result);
    }

    @Override
    public void onCleared() {
        adapter.setItems(new ArrayList<>());
    }
}
