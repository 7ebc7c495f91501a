/*
 * Maps a lifecycle event to the event that ends the binding, for each supported event.
 */
package app.documents.tasks;

import com.trello.rxlifecycle4.OutsideLifecycleException;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a lifecycle event to the event that ends the binding.
 */
public final class LifecycleEventMapper implements Function {
    public static final LifecycleEventMapper INSTANCE = new LifecycleEventMapper();

    @Override
    public final Object apply(Object obj) {
        ActivityEvent activityEvent = (ActivityEvent) obj;
        int ordinal = activityEvent.ordinal();
        // Events with ordinal 0 or 1 both map to DESTROY, so bindings made then last until
        // destruction. Ordinal 5 raises OutsideLifecycleException, and any other ordinal raises
        // UnsupportedOperationException.
        if (!(ordinal == 0 || ordinal == 1)) {
            if (ordinal == 5) {
                throw new OutsideLifecycleException("Cannot bind to Service lifecycle when outside of it.");
            }
            throw new UnsupportedOperationException("Binding to " + activityEvent + " not yet implemented");
        }
        return ActivityEvent.DESTROY;
    }
}
