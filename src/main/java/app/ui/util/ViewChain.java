package app.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Looks up a view under a root and then acts on it: findView selects the current view, the other
 * calls change that view (and do nothing when the lookup found none).
 */
public class ViewChain {

    public final View root;

    public final Context context;

    public View currentView;

    public ViewChain(View root) {
        this.root = root;
        this.context = root.getContext();
    }

    public ViewChain findView(int id) {
        currentView = root.findViewById(id);
        return this;
    }

    public ViewChain setText(CharSequence text) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(text);
        }
        return this;
    }
}
