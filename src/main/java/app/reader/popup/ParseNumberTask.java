/*
 * Reads the page number typed into the popup's input field and asks the presenter to go to that
 * page.
 */
package app.reader.popup;

import app.util.text.StringHelpers;

public final class ParseNumberTask implements Runnable {
    public final ReaderPopupContext presenter;

    public ParseNumberTask(ReaderPopupContext presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        var textForSubmit = this.presenter.settings.inputField.getText().toString();
        // Leading zeros are stripped first. If nothing is left, or the text is not an integer,
        // parsing fails and page 0 is used: "007" goes to page 7, "000" to page 0.
        while (textForSubmit.startsWith("0")) {
            textForSubmit = textForSubmit.substring(1);
        }
        int number = 0;
        try {
            number = Integer.parseInt(textForSubmit);
        } catch (NumberFormatException e) {
            StringHelpers.logConcat("Failed to parse number ", textForSubmit, "InputTextPopup");
        }
        this.presenter.presenter.gotoPage(number);
    }
}
