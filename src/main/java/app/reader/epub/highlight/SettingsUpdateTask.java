/*
 * Pushes new viewer settings to the Readium reader. It notifies the text zoom listener for
 * reflowable books and forces the settings' fixed-layout flag to match the API. It sets
 * IxrovelReader.bypassTheme, then sends the settings as JSON to updateSettings. Finally it
 * increments the snapshot counter when one exists.
 */
package app.reader.epub.highlight;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

import app.util.text.StringHelpers;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.readium.sdk.android.launcher.model.ViewerSettings;

public final class SettingsUpdateTask implements Runnable {
    public final ViewerSettings viewerSettings;
    public final ReaderJsApi owner;

    public SettingsUpdateTask(ReaderJsApi readerJsApi, ViewerSettings viewerSettings2) {
        this.owner = readerJsApi;
        this.viewerSettings = viewerSettings2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderJsApi this$0 = this.owner;
        ViewerSettings viewerSettings2 = this.viewerSettings;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(viewerSettings2, "$viewerSettings");
        // The font size is reported as a text zoom only when isFixedLayout is false.
        if (!this$0.isFixedLayout()) {
            this$0.textZoomListener.onTextZoomChanged(viewerSettings2.mFontSize);
        }
        // The settings object itself is changed here, so the JSON sent below carries this flag
        // rather than the caller's original value.
        viewerSettings2.mFixedLayout = this$0.shouldUseFixedLayout();
        StringBuilder builder = StringHelpers.newBuilder("IxrovelReader.bypassTheme = ");
        builder.append(this$0.shouldUseFixedLayout());
        builder.append(';');
        this$0.evaluate(builder.toString());
        try {
            this$0.evaluate("ReadiumSDK.reader." + ("updateSettings") + "(" + viewerSettings2.toJSON().toString() + ");");
        } catch (JSONException e) {
            StringHelpers.logOrgJsonError(e, StringHelpers.newBuilder(""), "ReadiumJSApi", e);
        }
        SnapshotCounter snapshotCounter = this$0.snapshotCounter;
        if (snapshotCounter != null) {
            Intrinsics.checkNotNull(snapshotCounter);
            snapshotCounter.increment(Intrinsics.stringPlus("MnoReadiumJsApi.", ("updateSettings")), true, SnapshotCounter.EventTriggered.SETTINGS_SET_BY_USER);
        }
    }
}
