/*
 * Captures the generic type LinkedHashSet of UrmsDrmActivation for Gson. The constructor ignores
 * its argument.
 */
package app.drm.urms;

import com.google.gson.reflect.TypeToken;
import com.ixrovel.drm.urms.UrmsDrmActivation;

import java.util.LinkedHashSet;

public class DrmActivationSetTypeToken extends TypeToken<LinkedHashSet<UrmsDrmActivation>> {
    public DrmActivationSetTypeToken(final UrmsDrmSystem drmSystem) {
    }
}
