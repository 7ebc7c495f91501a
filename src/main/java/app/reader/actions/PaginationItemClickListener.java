package app.reader.actions;

import android.view.View;

import com.ixrovel.android.reader.views.Pagination;

import ui.popup.BalloonPopupMenu;

/**
 * An item of the pagination menu: makes its pagination the current one, updates the toolbar
 * button, tells the listener and closes the menu.
 */
public final class PaginationItemClickListener implements View.OnClickListener {
    public final PaginationMenuController controller;
    public final Pagination pagination;
    public final BalloonPopupMenu popupMenu;

    public PaginationItemClickListener(PaginationMenuController controller, Pagination pagination, BalloonPopupMenu popupMenu) {
        this.controller = controller;
        this.pagination = pagination;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View view) {
        PaginationMenuController controller = this.controller;
        controller.currentPagination = this.pagination;
        controller.toolbar.setButtonDrawable(com.ixrovel.assimil.zh_cn.fr.chinois.R.id.epub3_pagination, this.pagination.drawable);
        if (controller.paginationListener != null) {
            controller.paginationListener.onPaginationChanged(this.pagination);
        }
        this.popupMenu.dismiss();
    }
}
