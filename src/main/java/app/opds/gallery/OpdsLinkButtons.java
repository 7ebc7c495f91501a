/*
 * Adds one button per OPDS link to a container and labels it. bindLinkButton inflates the given
 * layout into the container and takes the newly appended child as the button. It tags the button
 * with the entry and link, picks a label through LinkTitleResolver and colours it by whether the
 * link has a price or is a sample.
 */
package app.opds.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.LayoutRes;

import app.metadata.model.Format;
import app.opds.actions.EntryTag;
import app.ui.util.ViewUtils2;

import app.opds.feed.OpdsLink;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.opds.model.OpdsEntry;

public class OpdsLinkButtons {
    public final Context context;

    public final LayoutInflater inflater;
    public final ViewGroup buttonContainer;
    public LinkTitleResolver linkLabelCreator;

    public OpdsLinkButtons(LayoutInflater inflater, ViewGroup buttonContainer, Context context) {
        this.inflater = inflater;
        this.buttonContainer = buttonContainer;
        this.linkLabelCreator = new LinkTitleResolver(context);
        this.context = context;
    }

    /**
     * The resolver passed in replaces the default one built from the context on the line before.
     */
    public OpdsLinkButtons(LayoutInflater inflater, ViewGroup buttonContainer, Context context, LinkTitleResolver linkLabelCreator) {
        this.inflater = inflater;
        this.buttonContainer = buttonContainer;
        this.linkLabelCreator = new LinkTitleResolver(context);
        this.context = context;
        this.linkLabelCreator = linkLabelCreator;
    }

    public void bindLinkButton(@LayoutRes int buttonLayout, OpdsEntry entry, OpdsLink link, View.OnClickListener clickListener) {
        if (link != null) {
            // Inflating with a parent attaches the new view to buttonContainer, so it becomes the
            // last child. The cast assumes the layout's root view is a Button.
            inflater.inflate(buttonLayout, buttonContainer);
            Button button = (Button) buttonContainer.getChildAt(buttonContainer.getChildCount() - 1);
            button.setTag(new EntryTag(entry, link));
            LinkTitleResolver linkTitleResolver = this.linkLabelCreator;

            // Label order: a buy link shows its price, or the generic buy text when it has none. A
            // sample link, then the EPUB and PDF mime types, pass a fallback to resolveTitle; any
            // other link passes null.
            String label;
            if (link.isBuyLink()) {
                label = link.hasPrice() ? link.getPriceLabel() : linkTitleResolver.context.getString(R.string.buy_label);
            } else if (link.isSampleLink()) {
                label = linkTitleResolver.resolveTitle(link, linkTitleResolver.context.getString(R.string.opds_sample));
            } else if (link.getMimeType().equals(Mimetypes.EPUB.mimetype)) {
                label = linkTitleResolver.resolveTitle(link, Format.epubExtension);
            } else if (link.getMimeType().equals(Mimetypes.PDF.mimetype)) {
                label = linkTitleResolver.resolveTitle(link, Format.pdfExtension);
            } else {
                label = linkTitleResolver.resolveTitle(link, null);
            }


            // With a null label the button keeps the layout's own text and background, but it
            // still gets the click listener below.
            if (label != null) {
                button.setText(label);
                button.setBackgroundColor(link.hasPrice() || link.isSampleLink() ? ViewUtils2.resolveColorAttr(context, R.attr.opds_buy_bg) : ViewUtils2.resolveColorAttr(context, R.attr.opds_free_bg));
            }
            button.setOnClickListener(clickListener);
        }
    }
}
