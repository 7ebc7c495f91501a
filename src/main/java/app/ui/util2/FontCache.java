package app.ui.util2;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class FontCache {

    /**
     * Keys are file names under assets/fonts. Every access goes through the lock on this map.
     */
    public static final SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap<>();

    /**
     * Obtains a {@link Typeface} object from the "fonts" assets folder, retrieved either via cache or
     * created and cached on first use.
     *
     * @param context {@link Context} instance used to access the assets
     * @param name    name of the typeface to initialize
     * @return the typeface object, or null if it could not be created
     */
    public static Typeface getTypeface(Context context, String name) {
        // The lock is held during loading so two threads never create the same typeface twice.
        synchronized (FontCache.typefaces) {
            if (!FontCache.typefaces.containsKey(name)) {
                try {
                    // Example: name "Serif.ttf" loads asset "fonts/Serif.ttf".
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", name));
                    FontCache.typefaces.put(name, t);
                    return t;
                } catch (final RuntimeException e) {
                    return null;
                }
            } else {
                return FontCache.typefaces.get(name);
            }
        }
    }
}
