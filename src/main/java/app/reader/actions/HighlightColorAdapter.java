/*
 * Binds highlight color items to list rows for a popup: each row is inflated from the item's own
 * layout, tinted with the item's color resource when it has one, and given the item's click
 * listener, which also dismisses the popup.
 */
package app.reader.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import java.util.List;

public class HighlightColorAdapter extends ArrayAdapter<HighlightPanel.HighlightItem> {

    public final HighlightPanel panel;
    public final LayoutInflater inflater;

    public HighlightColorAdapter(HighlightPanel panel, Context context, int resource, List<HighlightPanel.HighlightItem> objects, LayoutInflater inflater) {
        super(context, resource, objects);
        this.panel = panel;
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HighlightPanel.HighlightItem item = getItem(position);
        if (convertView == null) {
            // Inflation happens only for a fresh row; a supplied convertView is reused as it is.
            convertView = this.inflater.inflate(item.layoutId, parent, false);
        }
        ImageButton button = (AppCompatImageButton) convertView;
        // A colorId of -1 means no tint, leaving the layout's own appearance; the color is
        // resolved against the selected color button's context.
        if (item.colorId != -1 && button != null) {
            button.setColorFilter(ContextCompat.getColor(this.panel.selectedColorButton.getContext(), item.colorId));
        }
        // Set on every bind, since a recycled row may still carry the listener of the item it
        // showed before.
        button.setOnClickListener(item.clickListener);
        return convertView;
    }
}
