package app.reader.callbacks;

import com.ixrovel.android.reader.activities.WebPageActivity;

public final class WebPageStateSupplier implements i.b.a.d.g_2 {
    public final WebPageActivity activity;

    public WebPageStateSupplier(WebPageActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the page controller's state each time it is called, not at construction.
     */
    @Override
    public Object get() {
        return i.b.a.b.e_2.c(this.activity.pageController.getState());
    }
}
