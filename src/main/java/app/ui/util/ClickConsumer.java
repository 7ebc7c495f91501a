package app.ui.util;

import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Forwards any received event as a click on the given view.
 */
public final class ClickConsumer implements Consumer {

    public final View.OnClickListener listener;

    public final View view;

    public ClickConsumer(View.OnClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void accept(final Object event) {
        this.listener.onClick(this.view);
    }

}
