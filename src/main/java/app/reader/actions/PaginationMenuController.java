/*
 * Builds a balloon popup each time the pagination control is clicked. The popup lists the
 * horizontal and vertical pagination modes and marks the current one. A choice is handled by a
 * per-item click listener.
 */
package app.reader.actions;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.reader.views.Pagination;

import java.util.ArrayList;
import java.util.List;

public class PaginationMenuController {

    public final Context context;

    public final Toolbar toolbar;

    public Pagination currentPagination;

    /**
     * Replaced in the constructor by a list of Horizontal then Vertical, which sets the menu
     * order.
     */
    public List<Pagination> paginations = new ArrayList<>();

    public PaginationListener paginationListener;

    public PaginationMenuController(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;

        currentPagination = Pagination.Horizontal;

        paginations = new ArrayList<>();
        paginations.add(Pagination.Horizontal);
        paginations.add(Pagination.Vertical);
    }

    public void onPaginationClicked(View view) {
        // A new menu is built on every click, anchored on the clicked view.
        BalloonPopupMenu popupMenu = new BalloonPopupMenu(view);
        for (Pagination p : paginations) {
            String title = context.getString(p.title);
            Drawable icon = AppCompatResources.getDrawable(context, p.drawable);
            boolean isActive = p == currentPagination;
            // Each item listener receives this controller, its mode and the menu.
            ActionItem item = new ActionItem(title, icon, isActive, new PaginationItemClickListener(this, p, popupMenu));
            popupMenu.addItemsArray(item);
        }

        popupMenu.hideTitle();
        popupMenu.show();
    }

    /**
     * Callback for a newly chosen pagination mode.
     */
    public interface PaginationListener {
        void onPaginationChanged(Pagination pagination);
    }
}
