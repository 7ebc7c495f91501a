/*
 * Holder for an OPDS entry row that looks up its title, author, tags, cover, share buttons, store
 * logo and owner views by id when it is constructed.
 */
package app.opds.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class OpdsEntryViewHolder extends BaseViewHolder {
    public TextView acceptShareView;
    public TextView buyShareView;
    public TextView declineShareView;
    public LinearLayout buttonsLayout;
    public ImageView storeLogoView;
    public TextView tagsView;

    public OpdsEntryViewHolder(View view) {
        super(view);
    }

    /**
     * Runs from the BaseViewHolder constructor, before this class's own field setup. The fields
     * here have no initializers, so the values assigned here stay; adding an initializer would
     * overwrite them afterwards. Views whose ids the layout lacks are left null, which callers
     * must check, as GalleryAdapter does for coverView.
     */
    @Override
    public void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.title_view);
        this.authorView = (TextView) view.findViewById(R.id.author);
        this.tagsView = (TextView) view.findViewById(R.id.tags);
        this.extentsView = (TextView) view.findViewById(R.id.extents);
        this.buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons);
        this.acceptShareView = (TextView) view.findViewById(R.id.accept_share);
        this.declineShareView = (TextView) view.findViewById(R.id.decline_share);
        this.buyShareView = (TextView) view.findViewById(R.id.buy_share);
        this.coverView = (ImageView) view.findViewById(R.id.cover);
        this.storeLogoView = (ImageView) view.findViewById(R.id.store_logo);
        this.noCoverTitleView = (TextView) view.findViewById(R.id.no_cover_title_view);
        this.ownerImageView = (ImageView) view.findViewById(R.id.ownerImageView);
        this.sharingView = (TextView) view.findViewById(R.id.sharing);
        this.pseudoFromView = (TextView) view.findViewById(R.id.pseudoFrom);
    }
}
