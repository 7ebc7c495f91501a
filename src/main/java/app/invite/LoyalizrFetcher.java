/*
 * Produces the source Observable of the sign-in stream by fetching the invite JSON from a URL and
 * parsing it into a response. There are three outcomes: a stream of the single parsed response; an
 * empty stream when the request fails or nothing is parsed; or an error stream carrying any
 * exception thrown inside the try. ResponseMapper then splits the response into its sections.
 */
package app.invite;

import android.net.Uri;

import app.eula.BookFileManager;
import app.network.ResponseContent;
import app.reader.network.HttpUtils;

import com.google.gson.GsonBuilder;
import com.ixrovel.android.appinvite.model.LoyalizrResponse;
import com.ixrovel.cloud.model.EndUserSubscription;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableError;
import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;

import java.util.Collections;
import java.util.Objects;

import okhttp3.OkHttpClient;

public final class LoyalizrFetcher implements Supplier<Object> {
    public final SigninContext state;
    public final String url;

    public LoyalizrFetcher(SigninContext state, String url) {
        this.state = state;
        this.url = url;
    }

    @Override
    public final Object get() {
        SigninContext state = this.state;
        String url = this.url;
        Objects.requireNonNull(state);
        // This call sits outside the try, so an exception from it escapes get() instead of
        // becoming an error stream.
        BookFileManager.getInstance().openOrExtractBook();
        LoyalizrResponse response = null;
        Observable result;
        try {
            EndUserSubscription subscription = state.source.getSubscription();
            // With a valid subscription, the user's email is appended as an "email" query
            // parameter; otherwise the URL is used unchanged.
            if (subscription.isValid()) {
                String email = subscription.getUser().getEmail();
                url = Uri.parse(url).buildUpon().appendQueryParameter("email", email).build().toString();
            }
            OkHttpClient client = HttpUtils.httpClient;
            ResponseContent content = HttpUtils.fetchUrl(url, Collections.emptyMap());
            // A null or unsuccessful response leaves response null, which yields an empty stream
            // rather than an error.
            if (content != null && content.isSuccess()) {
                String json = content.asString();
                response = new GsonBuilder().create().fromJson(json, LoyalizrResponse.class);
            }
            result = response == null ? ObservableEmpty.INSTANCE : new ObservableJust<>(response);
        } catch (Exception e) {
            // Exceptions from the subscription lookup, the request or JSON parsing reach
            // subscribers through their error handler instead of being thrown.
            Supplier<Exception> error = Functions.justSupplier(e);
            result = new ObservableError<>(error);
        }
        return result;
    }
}
