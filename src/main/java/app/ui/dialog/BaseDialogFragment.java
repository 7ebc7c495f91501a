package app.ui.dialog;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle4.components.support.RxAppCompatDialogFragment;

/**
 * The app's base dialog fragment: RxLifecycle binding (bindToLifecycle) and access to its
 * activity, like app.common.ui.fragment.base.LifecycleFragment for plain fragments.
 */
public abstract class BaseDialogFragment extends RxAppCompatDialogFragment {

    /** The activity this fragment is attached to, or null when detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
