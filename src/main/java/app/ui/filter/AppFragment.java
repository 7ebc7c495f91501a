/*
 * Base fragment that keeps the root view and the application object, taken from the hosting
 * activity in onCreate. findViewOfClass looks up an id in rootView, which must be set first, and
 * returns null either when no view has that id or, after logging, when the view is not of the
 * requested class.
 */
package app.ui.filter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.common.ui.fragment.base.LifecycleFragment;

import com.ixrovel.android.library.BookariApplication;

public class AppFragment extends LifecycleFragment {
    public View rootView;
    public BookariApplication application;

    public <T extends View> T findViewOfClass(Class<T> type, int resid) {
        View view = rootView.findViewById(resid);
        try {
            return type.cast(view);
        } catch (ClassCastException e) {
            Log.e("MnoFragment", new StringBuilder("").append(e.getMessage()).toString(), e);
            return null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BookariApplication) getLifecycleActivity().getApplication();
    }
}
