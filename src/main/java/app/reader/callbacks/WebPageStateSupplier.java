/*
 * Supplier that calls open on the web page activity's page controller and returns its result
 * unchanged.
 */
package app.reader.callbacks;

import io.reactivex.rxjava3.core.Observable;

import com.ixrovel.android.reader.activities.WebPageActivity;

public final class WebPageStateSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final WebPageActivity activity;

    public WebPageStateSupplier(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object get() {
        return this.activity.pageController.open();
    }
}
