/*
 * Forwards a color chosen in the color picker dialog to the owning highlight popup's applyColor;
 * the default-color flag is ignored, and cancelling does nothing.
 */
package app.reader.popup;

import app.collection.ui.ColorPickerDialog;

public class ColorPickerCallback implements ColorPickerDialog.ColorSelectionListener {
	public final HighlightPopup owner;

	public ColorPickerCallback(final HighlightPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int color, boolean defaultColor) {
		owner.applyColor(color);
	}

	@Override
	public void onCancel() {
	}
}
