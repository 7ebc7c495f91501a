package app.io;

import app.eula.AppUtils;

import com.google.common.collect.ImmutableMap;

import f.NoteCodec;
import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * RxJava helpers
 */
public class RxUtils {

    /**
     * Wraps the item in a source emitting it, or in an error source with a NullPointerException
     * if the item is null or wrapping fails.
     */
    public static <T> i.b.a.b.e_2<T> safeJust(T item) {
        try {
            if (item != null) {
                return new i.b.a.e.d.b.m_2<>(item);
            } else {
                return new i.b.a.e.d.b.f_2<>(new Functions.e_2<>(new NullPointerException()));
            }
        } catch (Exception e) {
            // Reports the failure with the item attached under "item" before returning the error
            // source.
            AppUtils.Helpers.reportThrowableWithExtras(e, ImmutableMap.of("item", NoteCodec.toSafeString(item)));
            return new i.b.a.e.d.b.f_2<>(new Functions.e_2<>(new NullPointerException()));
        }
    }
}
