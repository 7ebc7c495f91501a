package app.documents.tasks;

public final class StartupOnSubscribe implements i.b.a.b.g_2 {
    public final StartupController controller;

    public StartupOnSubscribe(StartupController startupController) {
        this.controller = startupController;
    }

    @Override // i.b.a.b.g_2
    public final void a(i.b.a.b.f_2 emitter) {
        StartupController controller = this.controller;
        // The emitter is stored on the controller so that performStartup can push messages while
        // it runs.
        controller.pendingMessages = emitter;
        // Any exception from startup goes to the emitter as an error and is not rethrown.
        try {
            controller.performStartup();
            ((i.b.a.e.d.b.c.a) emitter).b();
        } catch (Exception e) {
            ((i.b.a.e.d.b.c.a) emitter).d(e);
        }
    }
}
