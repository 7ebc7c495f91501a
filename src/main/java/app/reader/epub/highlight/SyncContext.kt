/*
 * Reopens the book in the web view once stored namespace data arrives. It turns the current
 * annotation's location into an open-page request, resets the web view and sets scroll mode, then
 * sends the reading-system name and version. It then calls openBook with the package, viewer
 * settings, optional start position and stored data. Afterwards it applies text zoom for
 * reflowable books, the theme check and the viewer settings.
 */
package app.reader.epub.highlight

import timber.log.Timber

import app.reader.epub3.abr.Epub3AbrPresenter;
import android.util.Log
import app.reader.request.AppEnvironment
import app.io.zip.ReadiumCssThemeBuilder as ReadiumThemeBuilder
import app.io.zip.StringUtils
import app.core.util.MultiValueMap
import app.reader.model2.BookLocation
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class SyncContext(val presenter: Epub3AbrPresenter):
        io.reactivex.rxjava3.functions.Consumer<MultiValueMap<Namespace, String>> {

    override fun accept(mnoStorage: MultiValueMap<Namespace, String>) {
        val location = BookLocation(presenter.currentAnnotation)
        Timber.d("Location: $location")
        var openPageRequestData: org.readium.sdk.android.launcher.model.OpenPageRequest? = null
        if (location.isValid) {
            // A content CFI wins over an element id. With neither, or an invalid location, no
            // start position is sent.
            if (!StringUtils.isEmpty(location.contentCFI)) {
                openPageRequestData = org.readium.sdk.android.launcher.model.OpenPageRequest.fromIdrefAndCfi(location.idref, location.contentCFI)
            } else if (!StringUtils.isEmpty(location.elementId)) {
                openPageRequestData = org.readium.sdk.android.launcher.model.OpenPageRequest(location.idref, null, null, null, null, location.elementId)
            }
            Timber.d("openPageRequestData: $openPageRequestData")
        }
        presenter.webViewHolder.reset()
        val reader = presenter.getBookReader2()
        reader.setScrollMode(presenter.pagination)
        val viewerSettings = reader.viewerSettings
        val builder = presenter.getReaderSettings().currentTheme() as ReadiumThemeBuilder
        val properties = HashMap<String, String>()
        properties["name"] = AppEnvironment.getInstance().applicationName
        properties["version"] = AppEnvironment.getInstance().versionName
        presenter.readiumJsApi.evaluate("IxrovelReader.setEPUBReadingSystemProperties("
                + JSONObject(properties as Map<*, *>) + ");")
        // Payload of the openBook call: package, settings, start position and stored files
        val jsonObject = JSONObject()
        try {
            jsonObject.put("package", presenter.openPackage.toJSON())
            jsonObject.put("settings", viewerSettings.toJSON())
            if (openPageRequestData != null) {
                jsonObject.put("openPageRequest", openPageRequestData.toJSON())
                Log.i("ReadiumJSApi", "openPageRequestData.toJSON(): " + openPageRequestData.toJSON())
            }
            // Expects a LOCAL_STORAGE value holding a JSON object; only the first is used, and an
            // absent value fails the cast to String.
            val storage = JSONObject()
            val localStorage = Namespace.LOCAL_STORAGE
            val localStorageJson = mnoStorage.get(localStorage)?.firstOrNull() as String
            storage.put(localStorage.getShortName(), JSONObject(localStorageJson))
            val files = JSONObject()
            val audio = Namespace.AUDIO
            // Audio and file entries are sent as JSON arrays under files, keyed by namespace short
            // name.
            files.put(audio.getShortName(), JSONArray(mnoStorage.get(audio)))
            val file = Namespace.FILE
            files.put(file.getShortName(), JSONArray(mnoStorage.get(file)))
            storage.put("files", files)
            jsonObject.put("mnoStorage", storage)
        } catch (e: JSONException) {
            // A JSON error is only logged, and openBook still runs with whatever keys were added
            // before it.
            Log.e("ReadiumJSApi", "" + e.message, e)
        }
        presenter.readiumJsApi.evaluate("ReadiumSDK.reader.openBook(" + jsonObject.toString() + ");")
        // Fixed-layout books get no text-zoom update.
        if (!presenter.readiumJsApi.isFixedLayout) {
            presenter.readiumJsApi.textZoomListener.onTextZoomChanged(viewerSettings.mFontSize)
        }
        // The result is ignored; the call is made for its side effects.
        presenter.getReaderSettings().isCompatible(reader, builder)
        presenter.webViewHolder.applyViewerSettings(viewerSettings)
    }
}
