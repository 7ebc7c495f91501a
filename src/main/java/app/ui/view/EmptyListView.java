/*
 * Fills a shared empty-list panel inside a root view with a title, an icon and up to two tips
 * chosen by the current EmptyListArea, and can also show or hide the panel. A static multimap
 * links areas to tips. The specific tip comes from the area itself and the general tip from the
 * area's general area. Tip sections are hidden first and shown again only when a tip exists, so a
 * refresh after setArea leaves no stale tip visible.
 */
package app.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.book.open.DialogHost;
import app.core.util.MultiValueMap;
import codec.NoteCodec;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.Tip;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;

public class EmptyListView {

    /**
     * Filled once in the static block below; lookups use only the first tip stored for an area.
     */
    private static final MultiValueMap<EmptyListArea, Tip> TIP_MAP = MultiValueMap.create(EmptyListArea.class);

    private final View rootView;

    private Context context;

    private EmptyListArea area;

    public EmptyListView(DialogHost dialogManager, View rootView, EmptyListArea area) {
        this.rootView = rootView;
        this.area = area;
        context = rootView.getContext();
    }

    /** Fills the empty-list view and shows it only when the list is empty. */
    public View refresh(boolean empty) {
        // The content is rebuilt before the visibility flag is applied, so the panel is never
        // shown with the previous area's text.
        View view = refresh();
        ViewUtils2.setVisibilityFlag(view, empty);
        return view;
    }

    public View refresh() {
        // With no root view there is nothing to fill, and refresh(boolean) then passes a null view
        // on.
        if (rootView == null) return null;
        View view = rootView.findViewById(R.id.empty_list);
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        if (titleView != null) {
            ViewUtils2.setGone(titleView);
            // A null area gives a zero key, so the title text is cleared.
            int titleKey = area == null ? 0 : area.titleKey;
            // A zero titleKey means there is no title resource, and the title text is cleared.
            if (titleKey != 0) {
                titleView.setText(area == null ? 0 : area.titleKey);
            } else {
                titleView.setText("");
            }
            int drawableKey = area == null ? 0 : area.drawableKey;
            // The icon goes in the top slot above the title text; a zero drawableKey leaves no
            // icon.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, drawableKey, 0, 0);
            // The title view ends up visible in every case, even when its text is empty.
            ViewUtils2.setVisible(titleView);
        }
        TextView specificTipView = (TextView) view.findViewById(R.id.specific_tip);
        if (specificTipView != null) {
            ViewUtils2.setGone(specificTipView);
            // A null area, or an area without a table entry, gives no tip, so this view stays
            // hidden.
            Tip tip = getTipForArea(area);
            if (tip != null) {
                specificTipView.setText(context.getString(tip.getContentKey(), tip.getContentParams()));
                ViewUtils2.setVisible(specificTipView);
            }
        }

        TextView generalTipView = (TextView) view.findViewById(R.id.general_tip);
        View descSep = view.findViewById(R.id.description_separator);
        if (generalTipView != null) {
            ViewUtils2.setGone(generalTipView);
            // The separator shares the general tip's visibility: it is shown only when that tip is
            // shown.
            ViewUtils2.setGone(descSep);
            Tip tip = area == null ? null : getTipForArea(area.getGeneralArea());
            if (tip != null) {
                generalTipView.setText(context.getString(tip.getContentKey(), tip.getContentParams()));
                ViewUtils2.setVisible(generalTipView);
                ViewUtils2.setVisible(descSep);
            }
        }

        View notificationLayout = view.findViewById(R.id.remote_notification_layout);
        TextView notificationContent = (TextView) view.findViewById(R.id.remote_notification_content);
        // The notification layout is hidden whenever either of its two views is present.
        if (notificationLayout != null || notificationContent != null) {
            ViewUtils2.setGone(notificationLayout);
        }
        String debugMessage = "getEmptyView-emptyView: " + view;
        return view;
    }

    static {
        // The library-import tip is registered only when both NoteCodec checks pass at class load;
        // otherwise LIBRARY has no specific tip.
        if (NoteCodec.isLibraryEnabled() && NoteCodec.isImportEnabled())
            TIP_MAP.put(EmptyListArea.LIBRARY, Tip.LIBRARY_IMPORT);
        // Several areas share one tip: both filtered views and an empty filter result all map to
        // the selection-options tip.
        TIP_MAP.put(EmptyListArea.FILTERED_VIEW, Tip.FILTERED_VIEW_SELECTION_OPTIONS);
        TIP_MAP.put(EmptyListArea.FILTERED_ACTIVITY_VIEW, Tip.FILTERED_VIEW_SELECTION_OPTIONS);
        TIP_MAP.put(EmptyListArea.READER_NOTES_PANEL, Tip.READER_NOTES_PANEL_SELECTION);
        TIP_MAP.put(EmptyListArea.READER_NOTES_PANEL_BOOKMARK, Tip.READER_CREATE_BOOKMARKS);
        TIP_MAP.put(EmptyListArea.READER_NOTES_PANEL_HIGHLIGHT, Tip.READER_CREATE_HIGHLIGHTS);
        TIP_MAP.put(EmptyListArea.READER_NOTES_PANEL_NOTES, Tip.READER_CREATE_NOTES);
        TIP_MAP.put(EmptyListArea.FILTER_EMPTY_RESULT, Tip.FILTERED_VIEW_SELECTION_OPTIONS);
        TIP_MAP.put(EmptyListArea.LOADING, Tip.CLOUD_PENDING_SHARING);
        TIP_MAP.put(EmptyListArea.OPDS_LOADING, Tip.ADD_CUSTOM_OPDS);
        TIP_MAP.put(EmptyListArea.READER_NOTES_PANEL_TOC, Tip.READER_BOOK_TOC);
        TIP_MAP.put(EmptyListArea.PENDING_SHARES_RESULT, Tip.CLOUD_PENDING_SHARING);
        TIP_MAP.put(EmptyListArea.PENDING_CONTACTS_RESULT, Tip.CLOUD_PENDING_CONTACTS);
    }


    public void setArea(EmptyListArea area) {
        // Refreshes only when the area actually changes; refresh() leaves the panel's current
        // visibility untouched.
        if (area != this.area) {
            this.area = area;
            refresh();
        }
    }

    public static Tip getTipForArea(EmptyListArea area) {
        if (area == null) return null;
        Collection<Tip> tips = TIP_MAP.get(area);
        // Returns the first of the area's tips, or null when the area has none.
        return tips.isEmpty() ? null : tips.iterator().next();
    }
}
