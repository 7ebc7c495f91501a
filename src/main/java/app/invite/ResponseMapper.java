/*
 * Mapping step that turns one invite response into a stream of its non-null sections, so each
 * section reaches SigninConsumer as a separate item. It also stores the whole response in the
 * shared SigninContext, where navigation handling reads it later.
 */
package app.invite;

import com.ixrovel.android.appinvite.model.LoyalizrResponse;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class ResponseMapper implements Function<Object, Object> {
    public final SigninContext context;

    public ResponseMapper(SigninContext context) {
        this.context = context;
    }

    @Override
    public final Object apply(Object value) {
        LoyalizrResponse response = (LoyalizrResponse) value;
        // Stored before the split, so the full response is already available when the
        // NavigationAction item is handled.
        this.context.response = response;
        // The order of additions sets the order of processing: store first, so later sections find
        // context.store set, and the navigation action last.
        ArrayList list = new ArrayList<>();
        list.add(response.getStore());
        list.add(response.getBranding());
        list.add(response.getUrms());
        list.add(response.getLcp());
        list.add(response.getAdobe());
        list.add(response.getNodrm());
        list.add(response.getUser());
        list.add(response.getAction());
        // Absent sections are dropped, so a response with only a store and a user yields two
        // items.
        list.removeAll(Collections.singleton(null));
        String message = "apply, items: " + list;
        Object[] args = new Object[0];
        timber.log.Timber.d(message, args);
        Object[] items = list.toArray(new Object[0]);
        Objects.requireNonNull(items, "items is null");
        // Zero items give a stream that completes at once, one item gives a single-value stream,
        // and more items are emitted in list order.
        return items.length == 0 ? ObservableEmpty.INSTANCE
                : items.length == 1 ? Observable.just(items[0]) : new ObservableFromArray<>(items);
    }
}
