package app.drm.adobe;

import app.book.open.DialogHost;
import app.drm.service.DrmAccount;

public final class RefreshRunnable implements Runnable {
    public final AdobeDrmProvider provider;
    public final DialogHost dialogManager;
    public final Runnable callback;

    @Override // java.lang.Runnable
    public final void run() {
        DrmAccount drmAccount = this.provider;
        DialogHost dialogHost = this.dialogManager;
        Runnable runnable = this.callback;
        drmAccount.application.libraryManager.drmRegistry.login(dialogHost, runnable);
    }

    public RefreshRunnable(AdobeDrmProvider adobeDrmProvider, DialogHost dialogHost, Runnable runnable) {
        this.provider = adobeDrmProvider;
        this.dialogManager = dialogHost;
        this.callback = runnable;
    }
}
