package app.cloud.folder;

import android.content.Context;
import android.graphics.Color;

/**
 * Represents a single item in the dialog list.
 */
public class FolderItem {

    /**
     * Holds the text, color and context of a {@link FolderItem}.
     */
    public static class FolderItemContent {
        public final Context context;
        public CharSequence text;
        public int color;

        public FolderItemContent(Context context) {
            this.context = context;
            // Items start in this grey until a caller sets another colour.
            this.color = Color.parseColor("#BCBCBC");
        }
    }

    /**
     * Represents the item's actual view content, including text and styling attributes.
     */
    public final FolderItemContent content;

    /**
     * The extra argument is not stored.
     */
    public FolderItem(FolderItemContent content, Object extra) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Content must be non-null. Only a null text falls back to the placeholder.
        return this.content.text != null ? this.content.text.toString() : "(no content)";
    }
}
