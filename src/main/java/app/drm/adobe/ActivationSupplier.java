package app.drm.adobe;

import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;

public final class ActivationSupplier implements i.b.a.d.g_2 {
    public final String username;
    public final String password;
    public final String vendorName;

    @Override
    public final Object get() {
        return i.b.a.b.e_2.c(AdobeDRM.activate(this.username, this.password, this.vendorName));
    }

    public ActivationSupplier(String username, String password, String vendorName) {
        this.username = username;
        this.password = password;
        this.vendorName = vendorName;
    }
}
