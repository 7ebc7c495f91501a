package app.documents.tasks;

import app.book.open.DialogHost;

public final class ManagerStartListener implements i.b.a.b.g_2 {
    public final DialogHost dialogManager;

    public final StartupController presenter;

    public ManagerStartListener(StartupController presenter, DialogHost dialogManager) {
        this.presenter = presenter;
        this.dialogManager = dialogManager;
    }

    @Override
    public final void a(i.b.a.b.f_2 emitter) {
        StartupController presenter = this.presenter;
        DialogHost dialogManager = this.dialogManager;
        presenter.emitter = emitter;
        try {
            presenter.load(dialogManager.getContext());
            ((i.b.a.e.d.b.c.a) emitter).b();
        } catch (Exception e) {
            ((i.b.a.e.d.b.c.a) emitter).d(e);
        }
    }
}
