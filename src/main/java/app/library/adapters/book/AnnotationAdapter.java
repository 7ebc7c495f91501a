/*
 * Base list adapter for annotation rows: it binds the parts every annotation row shares and leaves
 * the rest to subclasses. Each onBindViewHolder overload casts its holder and passes it to the
 * AnnotationViewHolder version. That version refreshes the overflow, sets the checked state from
 * the filter, writes the page label, hides the title and then calls bindAnnotationItem.
 * onCreateViewHolder inflates the row layout and builds the AnnotationViewHolder that these casts
 * expect.
 */
package app.library.adapters.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.book.open.DialogHost;
import app.collection.ui.Selection;
import app.collection.ui.SelectableListAdapter;
import app.core.model.ValueSupplier;
import app.page.Marker;
import app.reader.epub.AnnotationController;
import app.share.avatar.AndroidUserAvatarUtils;
import app.sharing.CloudShareService;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.ui.adapters.AnnotationViewHolder;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.List;

public abstract class AnnotationAdapter extends SelectableListAdapter {
	public final Context context;
	public final AnnotationController annotationPresenter;
	public final CloudShareService shareService;
	public final Drawable defaultAvatar;

	public AnnotationAdapter(ValueSupplier<Selection<Annotation>> selectedListener, DialogHost mnoDialogManagerAware, AnnotationController annotationPresenter, Marker annotationsManager, int itemLayoutId, List<Annotation> items, CloudShareService shareService) {
		super(selectedListener, mnoDialogManagerAware, itemLayoutId, items);
		this.context = mnoDialogManagerAware.getContext();
		this.annotationPresenter = annotationPresenter;
		this.shareService = shareService;
		// Resolved once per adapter and reused as the fallback for every avatar loaded through
		// setAvatar.
		this.defaultAvatar = AppCompatResources.getDrawable(this.context, R.drawable.default_avatar_icon);
	}

	public void onBindViewHolder(AnnotationViewHolder holder, int position) {
		holder.refreshOverflowVisibility();
		Annotation annotation = (Annotation) getItem(position);
		holder.annotation = annotation;
		// The row view must implement Checkable or the cast below throws; the filter's verdict
		// becomes the row's checked state.
		boolean selected = filter.accept(annotation);
		((Checkable) holder.itemView).setChecked(selected);

		// rounded page of the annotation, capped at the page count
		int page = (int) (annotation.pageNumber + 0.5);
		int pageCount = this.annotationPresenter.presenter.bookInfos.pageCount;
		// Rounding then capping: pageNumber 12.5 gives 13, and with pageCount 12 the label shows
		// 12; pageNumber 12.4 gives 12 unchanged.
		ViewUtils2.setTextIfTextView(holder.pageNumberView, BookariApplication.instance.getString(R.string.page_number_abr, new Object[]{"" + (page > pageCount ? pageCount : page)}));
		// Hidden before the subclass hook runs, so bindAnnotationItem can show it again.
		ViewUtils2.setGone(holder.titleView);
		// Runs last, so subclass binding can override anything set above.
		bindAnnotationItem(annotation, holder, position, selected);

	}

	/**
	 * Loads the member's avatar into the view, with the default avatar as fallback.
	 */
	public void setAvatar(GroupMember member, ImageView avatarView) {
		AndroidUserAvatarUtils.loadAvatar(avatarView.getContext(), ViewUtils2.getImageBounds(avatarView), member, this.defaultAvatar, avatarView::setImageDrawable);
	}

	public abstract void bindAnnotationItem(Annotation annotation, AnnotationViewHolder holder, int position, boolean selected);

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Both framework overloads assume holders made by onCreateViewHolder; any other holder
		// type throws ClassCastException.
		onBindViewHolder((AnnotationViewHolder) holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		onBindViewHolder((AnnotationViewHolder) viewHolder, position);
	}


	public abstract View.OnClickListener createClickListener();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent for its layout params but not attached, since RecyclerView
		// attaches rows itself.
		View rowView = inflater.inflate(itemLayoutId, parent, false);
		AnnotationViewHolder holder = new AnnotationViewHolder(this, multiSelectListener, rowView, multiSelector);
		ButterKnife.bind(holder, rowView);
		// The tag lets code holding only the row view get back its holder.
		rowView.setTag(holder);
		return holder;
	}
}
