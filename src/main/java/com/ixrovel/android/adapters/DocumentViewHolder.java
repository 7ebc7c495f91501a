/*
 * Base row holder for a document list. Subclasses supply the row's document through getDocument.
 * The menu-entry listeners and the double-tap handler look that document up at the moment they
 * fire, so a reused holder acts on whatever document it shows now. Menu entries pass the document
 * to the adapter's action listener, and do nothing if no listener is set. initViewListeners sends
 * every touch on the row through a gesture detector: a confirmed single tap becomes onClick, a
 * long press becomes onLongClick, and a double tap opens the document through the adapter's
 * helper.
 */
package com.ixrovel.android.adapters;

import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.library.document.DocumentApi;
import app.sharing.Sharing;
import app.library.adapters.book.DocumentActionListener;
import app.library.adapters.book.DocumentAdapter;
import app.library.adapters.book.MenuEntry;
import app.pair.SelectionCallback;
import app.annotation.presenter.DocumentListAdapter;
import app.annotation.presenter.TouchListener;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public abstract class DocumentViewHolder<T extends DocumentApi, S extends Sharing, VH extends ViewHolder> extends ViewHolder {

    public static final int NONE = 0;
    private static final String TAG = "DocumentViewHolder";
    /**
     * Stored with its generic list-adapter type so the listeners can reach its
     * documentActionListener and helper; the same instance also goes to the superclass
     * constructor.
     */
    public final DocumentListAdapter<T, S, VH> documentAdapter;
    @BindView(R.id.collections_icon_btn)
    @Nullable
    public TextView collectionsView;
    @BindView(R.id.tags_icon_btn)
    @Nullable
    public TextView tagsView;
    @BindView(R.id.cloud_status)
    @Nullable
    public TextView cloudStatusView;
    @BindView(R.id.arc_progress)
    @Nullable
    public ArcProgress arcProgress;
    @BindView(R.id.shared_with)
    @Nullable
    public TextView shareView;

    /**
     * Passes the holder's current document to onOpen of the adapter's action listener.
     */
    public class ArrangeMenuItemListener implements MenuItem.OnMenuItemClickListener {
        public ArrangeMenuItemListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DocumentAdapter adapter = DocumentViewHolder.this.documentAdapter;
            T document = DocumentViewHolder.this.getDocument();
            DocumentActionListener listener = adapter.documentActionListener;
            if (listener != null) {
                listener.onOpen(document);
            }
            // Returns true so the click counts as handled even when no listener is set; the other
            // menu listeners do the same.
            return true;
        }
    }

    /**
     * Same lookup as above, but calls onDelete.
     */
    public class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
        public DeleteMenuItemListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DocumentAdapter adapter = DocumentViewHolder.this.documentAdapter;
            T document = DocumentViewHolder.this.getDocument();
            DocumentActionListener listener = adapter.documentActionListener;
            if (listener != null) {
                listener.onDelete(document);
            }
            return true;
        }
    }

    /**
     * Same lookup as above, but calls onShare.
     */
    public class TagMenuItemListener implements MenuItem.OnMenuItemClickListener {
        public TagMenuItemListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            DocumentAdapter adapter = DocumentViewHolder.this.documentAdapter;
            T document = DocumentViewHolder.this.getDocument();
            DocumentActionListener listener = adapter.documentActionListener;
            if (listener != null) {
                listener.onShare(document);
            }
            return true;
        }
    }

    /**
     * Keeps the row view so the gesture callbacks can hand it to the holder's onClick and
     * onLongClick.
     */
    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final View view;

        public TouchGestureListener(View v) {
            this.view = v;
        }

        /**
         * Returning true from onDown keeps the detector tracking the gesture; with false, the
         * taps, double tap and long press that follow would not be reported.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            DocumentViewHolder.this.documentAdapter.helper.openDocument(DocumentViewHolder.this.getDocument());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            DocumentViewHolder.this.onLongClick(this.view);
        }

        /**
         * Fires only after the double-tap timeout passes with no second tap, so a double tap never
         * also triggers onClick.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            DocumentViewHolder.this.onClick(this.view);
            return true;
        }
    }

    /**
     * Read fresh by each menu listener and by the double-tap handler instead of being cached on
     * the holder.
     */
    public abstract T getDocument();

    public DocumentViewHolder(DocumentListAdapter<T, S, VH> documentAdapter, SelectionCallback multiSelectListener, View rootView, ItemSelector multiSelector) {
        super(documentAdapter, multiSelectListener, rootView, multiSelector);
        this.documentAdapter = documentAdapter;
    }

    /**
     * Each add...MenuItem method appends one entry to the caller's mutable list and returns
     * nothing, so the order of the calls sets the menu order.
     */
    public void addCollectionMenuItems(List<MenuEntry> menuItems) {
        menuItems.add(new MenuEntry(this.context, R.string.arrange_label, R.drawable.toolbar_arrange, new ArrangeMenuItemListener()));
    }

    public void addDeleteMenuItem(List<MenuEntry> menuItems) {
        menuItems.add(new MenuEntry(this.context, R.string.delete_label, R.drawable.toolbar_delete, new DeleteMenuItemListener()));
    }

    public void addTagMenuItem(List<MenuEntry> menuItems) {
        menuItems.add(new MenuEntry(this.context, R.string.tag_action_label, R.drawable.toolbar_add_tags, new TagMenuItemListener()));
    }

    @Override
    public void initViewListeners(View v) {
        // A new detector and listener are built on every call, and setOnTouchListener replaces any
        // touch listener already on the view.
        TouchGestureListener touchGestureListener = new TouchGestureListener(v);
        GestureDetector gestureDetector = new GestureDetector(v.getContext(), touchGestureListener);
        gestureDetector.setOnDoubleTapListener(touchGestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        v.setOnTouchListener(new TouchListener(gestureDetector));
    }
}
