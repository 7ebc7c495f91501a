package app.io;

import app.eula.AppUtils;

import com.google.common.collect.ImmutableMap;

import codec.NoteCodec;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

public class RxUtils {
    /**
     * An observable of the item, or an error (NullPointerException) when it is null.
     */
    public static <T> Observable<T> safeJust(T item) {
        try {
            if (item != null) {
                return Observable.just(item);
            } else {
                return Observable.error(new NullPointerException());
            }
        } catch (Exception e) {
            // Reports the failure with the item attached under "item" before returning the error
            // source.
            AppUtils.Helpers.reportThrowableWithExtras(e, ImmutableMap.of("item", NoteCodec.toSafeString(item)));
            return Observable.error(new NullPointerException());
        }
    }

    /**
     * A Maybe of the item, or an error (NullPointerException) when it is null.
     */
    public static <T> Maybe<T> toMaybe(T item) {
        return item == null ? Maybe.<T>error(new NullPointerException()) : Maybe.just(item);
    }
}
