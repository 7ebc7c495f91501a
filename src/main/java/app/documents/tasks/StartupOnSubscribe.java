package app.documents.tasks;

public final class StartupOnSubscribe implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final StartupController controller;

    public StartupOnSubscribe(StartupController startupController) {
        this.controller = startupController;
    }

    @Override // ObservableOnSubscribe
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        StartupController controller = this.controller;
        // The emitter is stored on the controller so that startup can push messages while
        // it runs.
        controller.emitter = emitter;
        // Any exception from startup goes to the emitter as an error and is not rethrown.
        try {
            controller.start2();
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
