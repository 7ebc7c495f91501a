/*
 * Lists theme (CSS) names. Each row shows the name, checked when it matches the dialog's selected
 * CSS, and an "Aa" preview drawn with that theme's colors, alignment, line height, style and font.
 * The preview is built by letting CssPreferenceManager apply the theme's preferences to a fresh
 * ThemeCssBuilder and then reading the resulting fields. Every row gets a FilterTagClickListener
 * and carries its theme name as its view tag.
 */
package app.library.adapters.book;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.io.zip.StringUtils;
import app.io.zip.ThemeCssBuilder;
import app.reader.popup.CssSelectionDialog;
import app.ui.util.ListAdapterBase;

import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.Font;
import com.ixrovel.utils.ThemeBuilder;

import java.util.Collection;
import java.util.List;

public class ThemeFontAdapter extends ListAdapterBase<String> {

    public final CssPreferenceManager cssManager;
    public ThemeFontListener listener;

     public ThemeFontAdapter(Context context, Collection<String> items, int itemViewResourceId, ThemeFontListener listener) {
        super(context, items, itemViewResourceId);
        cssManager = CssPreferenceManager.getInstance();
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so everything below is reset on each call rather than only when a
            // row is inflated.
            convertView = inflater.inflate(itemViewResourceId, null);
        }

        convertView.setOnClickListener(new FilterTagClickListener(this));
        String item = items.get(position);
        convertView.setTag(item);

        if (item != null) {
            CheckedTextView titleView = convertView.findViewById(R.id.title_view);
            TextView previewWidget = convertView.findViewById(R.id.textview_widget);
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item);
                // The listener must be a CssSelectionDialog, and its selectedCssName decides which
                // row is checked.
                titleView.setChecked(StringUtils.areEqual(((CssSelectionDialog) listener).selectedCssName, item));
            }
            if (previewWidget != null) {
                previewWidget.setText("Aa");
                ThemeBuilder cssBuilder = new ThemeCssBuilder();
                cssManager.applyThemePreferences(cssBuilder, item, false, true, true);
                // Missing colors default to white for the preview background and black for its
                // text; OR-ing with 0xFF000000 forces full opacity, so 0x00336699 becomes
                // 0xFF336699.
                int color = cssBuilder.getColor() != null ? cssBuilder.getColor(): 0xFFFFFFFF;
                previewWidget.setBackgroundColor(0xFF000000 | color);
                int backgroundColor = cssBuilder.backgroundColor != null ? cssBuilder.backgroundColor: 0xFF000000;
                previewWidget.setTextColor(0xFF000000 | backgroundColor);
                // When the builder's visible flag is set, the preview uses a black background and
                // white text whatever the theme colors are.
                if (cssBuilder.visible) {
                    previewWidget.setBackgroundColor(0xFF000000);
                    previewWidget.setTextColor(0xFFFFFFFF);
                }

                // A theme with the Default line height leaves lineHeight at 0, which keeps 1.0.
                previewWidget.setLineSpacing(0.0f, cssBuilder.lineHeight > 0 ? cssBuilder.lineHeight : 1.0f);

                int align = Gravity.NO_GRAVITY;
                if (cssBuilder.align != null) {
                    // Alignment ordinals 0, 1 and 2 map to start, center and end; any other value,
                    // or no alignment, leaves no horizontal gravity.
                    switch (cssBuilder.align.ordinal()) {
                        case 0:
                            align = Gravity.START;
                            break;
                        case 1:
                            align = Gravity.CENTER_HORIZONTAL;
                            break;
                        case 2:
                            align = Gravity.END;
                            break;
                    }
                }

                // Vertical centering is added in every case.
                align |= Gravity.CENTER_VERTICAL;

                previewWidget.setGravity(align);

                int style = android.graphics.Typeface.NORMAL;
                // Underline with italic gives bold italic, underline alone gives bold, italic
                // alone gives italic, and neither gives normal.
                if (cssBuilder.underline && cssBuilder.italic) {
                    style = android.graphics.Typeface.BOLD_ITALIC;
                } else if (cssBuilder.underline) {
                    style = android.graphics.Typeface.BOLD;
                } else if (cssBuilder.italic) {
                    style = android.graphics.Typeface.ITALIC;
                }
                // Serif is used unless the family resolves to at least one font, in which case the
                // first font's file is loaded.
                android.graphics.Typeface face = android.graphics.Typeface.SERIF;
                if (cssBuilder.fontFamily != null) {
                    List<Font> fonts = Font.getFonts(cssBuilder.fontFamily);
                    if (fonts != null && fonts.size() > 0) {
                        face = android.graphics.Typeface.createFromFile(fonts.get(0).path);
                    }
                }
                previewWidget.setTypeface(face, style);
            }
        }
        return convertView;
    }

    public interface ThemeFontListener {
        /** The theme (CSS) chosen in the list is applied. */
        void applyCss(String cssName);
    }
}
