/*
 * Keeps a reader panel inside a container view in one of three states and shows or hides its
 * subviews to match. The constructor finds the views inside the area, binds the expand, minimize
 * and close buttons to click listeners that carry their target state, then forces the Disabled
 * state. setState updates visibility first and then reports the new state to the optional
 * listener.
 */
package com.ixrovel.android.library.view.reader;

import android.view.View;

import app.dictionary.popup.panel.PanelStateClickListener;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class Panel {

    /**
     * Disabled is the only inactive state; Minimized and Enabled both return true from isActive.
     */
    public enum State {
        Disabled(false), Minimized(true), Enabled(true);

        private final boolean isActive;

        State(boolean active) {
            isActive = active;
        }

        public boolean isActive() {
            return isActive;
        }
    }

    public interface StateListener {
        void onStateChanged(State state);
    }


    public final View minimizeCard;
    public final View minimizePanel;
    public final View minimizeView;

    public View area;

    public View panel;

    public State state;

    public StateListener listener;

    public Panel(View view) {
        this.area = view;

        panel = findView(R.id.panel);

        bindStateButton(R.id.expand, State.Enabled);
        minimizeView = bindStateButton(R.id.minimize,  State.Minimized);

        minimizeCard = findView(R.id.minimize_card);
        minimizePanel = findView(R.id.minimize_panel);

        bindStateButton(R.id.close,  State.Disabled);

        // The state field is still null at this point, so the equality guard in setState cannot
        // skip this call and the initial visibility is always applied.
        setState(State.Disabled);
    }

    public final View findView(int resId) {
        return area.findViewById(resId);
    }

    public final View bindStateButton(int id, final State state) {
        View view = area.findViewById(id);
        ViewUtils2.clicks(view, new PanelStateClickListener(this, state));
        return view;
    }


    public boolean isActive2() {
        return state.isActive();
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void setState(State state) {
        // Setting the current state again returns here, so the listener hears nothing for repeated
        // calls.
        if (this.state == state) return;

        this.state = state;

        // The flags are true as follows: Enabled gives panel, minimize button and minimize card;
        // Minimized gives only the minimize panel; Disabled gives the area false, which covers
        // everything inside it.
        ViewUtils2.setVisibilityFlag(area, this.state != State.Disabled);

        ViewUtils2.setVisibilityFlag(panel, this.state == State.Enabled);
        ViewUtils2.setVisibilityFlag(minimizeView, this.state == State.Enabled);
        ViewUtils2.setVisibilityFlag(minimizeCard, this.state == State.Enabled);
        ViewUtils2.setVisibilityFlag(minimizePanel, this.state == State.Minimized);

        notifyListener();
    }
}
