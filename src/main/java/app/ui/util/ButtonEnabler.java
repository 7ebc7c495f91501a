package app.ui.util;

import android.text.Editable;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Some automatic enabler of buttons based on their associated edit text.
 */
public class ButtonEnabler extends TextWatcherAdapter {
    public List<View> buttons;

    /**
     * Creates a new button enabler.
     *
     * @param buttons the buttons to associate.
     */
    public ButtonEnabler(final View ... buttons) {
        this.buttons = Arrays.asList(buttons);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        String trimmedText = s.toString().trim();
        for (final View button : buttons) {
            button.setEnabled(trimmedText.length() > 0);
        }
    }

}
