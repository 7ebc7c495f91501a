/*
 * Maps each reader engine kind to a display label. A static table holds string resource ids, and
 * sdkLabels turns them into text through a Context.
 */
package app.reader;

import android.content.Context;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.EnumMap;
import java.util.Map;

public class ReaderSdkNames {
    public static final Map<ReaderSDK, Integer> sdkLabelIds;

    static {
        sdkLabelIds = new EnumMap<>(ReaderSDK.class);
        sdkLabelIds.put(ReaderSDK.UNKNOWN, R.string.default_);
        sdkLabelIds.put(ReaderSDK.RMSDK, R.string.epub2);
        sdkLabelIds.put(ReaderSDK.READIUM, R.string.epub3);
    }

    /**
     * Builds a new EnumMap on each call, so callers can change the result without touching the
     * shared id table. Entries follow enum declaration order.
     */
    public static Map<ReaderSDK, String> sdkLabels(Context context) {
        Map<ReaderSDK, String> sdkLabels = new EnumMap<>(ReaderSDK.class);
        for (Map.Entry<ReaderSDK, Integer> entry : sdkLabelIds.entrySet()) {
            sdkLabels.put(entry.getKey(), context.getString(entry.getValue()));
        }
        return sdkLabels;
    }
}
