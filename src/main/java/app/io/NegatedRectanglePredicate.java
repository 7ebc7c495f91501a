/*
 * Guava predicate that casts its input to PRectangle and accepts it only when
 * AppUtils.Helpers.isExtremelyWide rejects it; one shared INSTANCE serves callers.
 */
package app.io;

import app.eula.AppUtils;

import com.google.common.base.Predicate;
import com.hw.jpaper.util.PRectangle;

public final class NegatedRectanglePredicate implements Predicate {
	@Override
	public final boolean apply(Object o) {
		return !AppUtils.Helpers.isExtremelyWide((PRectangle) o);
	}

	public static final NegatedRectanglePredicate INSTANCE = new NegatedRectanglePredicate();
}
