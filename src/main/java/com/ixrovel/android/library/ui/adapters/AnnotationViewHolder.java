/*
 * Holds one row of an annotation list and links its optional views to the adapter's annotation
 * controller. The selection-mode background comes from a theme attribute. The Edit and Delete menu
 * entries both act through the adapter's controller. A plain click is passed on to a listener that
 * the adapter creates. The matching binding class fills the view fields, so they are only set once
 * that binding has run.
 */
package com.ixrovel.android.library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.pair.SelectionCallback;
import app.library.adapters.book.AnnotationAdapter;
import app.main.android.library.ui.adapters.AnnotationDeleteClickListener;
import app.main.android.library.ui.adapters.AnnotationEditClickListener;
import app.library.adapters.book.MenuEntry;
import app.reader.epub.AnnotationController;
import app.ui.util.ViewUtils2;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class AnnotationViewHolder extends ViewHolder {
    private static final String TAG = "AnnotationViewHolder";
    public Annotation annotation;
    @BindView(R.id.avatar)
    @Nullable
    public ImageView avatarIcon;
    @BindView(R.id.book_annotation_item_view)
    @Nullable
    public View backgroundView;
    @BindView(R.id.page_number)
    @Nullable
    public TextView pageNumberView;
    @BindView(R.id.tags_icon_btn)
    @Nullable
    public TextView tagsView;
    @BindView(R.id.title_view)
    @Nullable
    public TextView titleView;

    public AnnotationViewHolder(AnnotationAdapter mngAnnotationAdapter, SelectionCallback multiSelectListener, View view, ItemSelector multiSelector) {
        super(mngAnnotationAdapter, multiSelectListener, view, multiSelector);
    }

    /**
     * The cast depends on the base class storing the adapter that was passed to the constructor,
     * which only accepts an AnnotationAdapter.
     */
    private AnnotationAdapter getAnnotationAdapter() {
        return (AnnotationAdapter) super.adapter;
    }

    @Override
    public Drawable getSelectionModeBackgroundDrawable(Context context) {
        // The theme attribute is resolved to a resource id first, so the background follows
        // whichever theme the context carries; AppCompatResources also loads vector drawables on
        // older platforms.
        return AppCompatResources.getDrawable(context, ViewUtils2.resolveAttributeResId(context, R.attr.simple_list_background_reader_notes));
    }

    @Override
    public void populateMenuItems(List<MenuEntry> menuItemModels) {
        // The controller is read once, so the edit and delete listeners share the same instance
        // together with this holder.
        AnnotationController annotationPresenter = getAnnotationAdapter().annotationPresenter;
        menuItemModels.add(new MenuEntry(context, R.string.edit_label, R.drawable.ic_menu_edit, new AnnotationEditClickListener(this, annotationPresenter)));
        menuItemModels.add(new MenuEntry(context, R.string.delete_label, R.drawable.toolbar_delete, new AnnotationDeleteClickListener(this, annotationPresenter)));
    }

    @Override
    public void viewClicked(View view) {
        String str = "viewClicked: " + view;
        // A fresh listener is requested from the adapter on every click and is given the clicked
        // view, not this holder.
        getAnnotationAdapter().createClickListener().onClick(view);
    }
}
