/*
 * Answers StringProvider lookups from the Android resources of the given context, either by
 * numeric id or by resource name.
 */
package app.io.zip;

import android.content.Context;
import android.content.res.Resources;

import app.io.StringProvider;
import app.reader.request.AppEnvironment;

public class ResourceStringProvider implements StringProvider {

    public final Context context;

    public ResourceStringProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int resIdentifier) {
        return context.getString(resIdentifier);
    }

    @Override
    public String translate(String text) {
        // Treats the text as a string resource name and returns null when no such resource exists.
        return getString(text, null);
    }

    @Override
    public String getString(int resourceId, Object... args) {
        return context.getString(resourceId, args);
    }

    @Override
    public String getString(String resourceName, String defaultValue) {
        Resources resources = context.getResources();
        // The lookup uses the package name held by AppEnvironment, not the context's own package.
        // getIdentifier returns 0 when nothing matches, and that case yields defaultValue.
        int id = resources.getIdentifier(resourceName, "string", AppEnvironment.getInstance().packageName);
        if (id != 0) {
            return getString(id);
        }
        return defaultValue;
    }
}
