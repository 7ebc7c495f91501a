/*
 * Text watcher that rechecks after every edit and enables the add-mail button only while the whole
 * field text matches FormValidator.EMAIL_PATTERN.
 */
package app.ui.recommend;

import android.text.Editable;
import android.widget.ImageButton;

import app.tips.validation.FormValidator;
import app.ui.util.TextWatcherAdapter;

public class EmailWatcher extends TextWatcherAdapter {
	public final ImageButton addMailButton;

	public EmailWatcher(CloudSharePopup cloudSharePopup, ImageButton addMailButton) {
		this.addMailButton = addMailButton;
	}

	@Override
	public void afterTextChanged(Editable s) {
		addMailButton.setEnabled(FormValidator.EMAIL_PATTERN.matcher(s.toString()).matches());
	}
}
