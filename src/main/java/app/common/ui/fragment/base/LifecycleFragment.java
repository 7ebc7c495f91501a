package app.common.ui.fragment.base;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle4.components.support.RxFragment;

/**
 * The app's base fragment: RxLifecycle binding (bindToLifecycle) and access to its activity.
 */
public abstract class LifecycleFragment extends RxFragment {

    /** The activity this fragment is attached to, or null when detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
