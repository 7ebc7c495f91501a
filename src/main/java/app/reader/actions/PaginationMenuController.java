package app.reader.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.reader.views.Pagination;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pagination popup menu and tracks which pagination is active.
 */
public class PaginationMenuController {

    public final Context context;

    public final Toolbar toolbar;

    public Pagination currentPagination;

    public List<Pagination> paginations = new ArrayList<>();

    public PaginationListener paginationListener;

    public PaginationMenuController(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;

        // Horizontal is the active pagination until another item is chosen.
        currentPagination = Pagination.Horizontal;

        // Replaces the list built by the field initializer. The order here is the menu order:
        // horizontal, then vertical.
        paginations = new ArrayList<>();
        paginations.add(Pagination.Horizontal);
        paginations.add(Pagination.Vertical);
    }

    /**
     * A fresh popup is built on every click. Only the item equal to currentPagination is flagged
     * active.
     */
    public void onPaginationClicked(View view) {
        l.a.a.g_2 popupMenu = new l.a.a.g_2(view);
        for (Pagination p : paginations) {
            String title = context.getString(p.title);
            Drawable icon = AppCompatResources.getDrawable(context, p.drawable);
            boolean isActive = p == currentPagination;
            l.a.a.f_2 item = new l.a.a.f_2(title, icon, isActive, new PaginationItemClickListener(this, p, popupMenu));
            popupMenu.n(item);
        }

        popupMenu.i();
        popupMenu.k();
    }

    public interface PaginationListener {
    }
}
