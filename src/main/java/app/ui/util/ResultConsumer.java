package app.ui.util;

import app.ui.util.DialogManagerAware;

/**
 * Forwards every emitted value to the handler's onSuccess, together with the fixed config.
 */
public final class ResultConsumer implements i.b.a.d.d_2 {
    public final DialogManagerAware config;
    public final ProgressDialogTask handler;

    public ResultConsumer(ProgressDialogTask handler, DialogManagerAware config) {
        this.handler = handler;
        this.config = config;
    }

    @Override
    public final void accept(Object obj) {
        this.handler.onSuccess(obj, this.config);
    }
}
