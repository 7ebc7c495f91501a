/*
 * Wraps one navigation action with its handler as a Runnable, so the navigation can be posted to a
 * thread or queue and run later through handler.navigate.
 */
package app.invite.handlers;

import com.ixrovel.android.appinvite.model.NavigationAction;

public final class NavigationTask implements Runnable {
    public final NavigationHandler handler;
    public final NavigationAction action;

    public NavigationTask(NavigationHandler handler, NavigationAction action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public final void run() {
        handler.navigate(action);
    }
}
