/*
 * Parses a space-separated list of gesture names into a set of disabled gestures. It answers
 * whether edge taps or swipes are off, and ALL turns off both.
 */
package app.reader.model2;

import com.hw.cookie.ebookreader.engine.readium.DisableGesture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class DisabledGestures {
	public final Set<DisableGesture> gestures;

	public DisabledGestures( String value ) {
		// value must not be null. Names that findByName does not recognise, including the empty
		// ones that repeated spaces produce, are dropped.
		List<String> gestureNames = Arrays.asList( value.split( " " ) );
		List<DisableGesture> gestures = new ArrayList<DisableGesture>();

		for( String name : gestureNames ) {
			final DisableGesture gesture = DisableGesture.findByName( name );
			if( gesture != null ) {
				gestures.add( gesture );
			}
		}
		// EnumSet.copyOf throws on an empty collection, so the case with no recognised names needs
		// noneOf.
		this.gestures = gestures.isEmpty() ? EnumSet.noneOf( DisableGesture.class ) : EnumSet.copyOf( gestures );
	}

	public boolean isEdgeTapDisabled() {
		return gestures.contains( DisableGesture.EDGE_TAP ) || gestures.contains( DisableGesture.ALL );
	}

	public boolean isSwipeDisabled() {
		return gestures.contains( DisableGesture.SWIPE ) || gestures.contains( DisableGesture.ALL );
	}
}
