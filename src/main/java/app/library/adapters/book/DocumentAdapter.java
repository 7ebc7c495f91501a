/*
 * An abstract selectable adapter for documents that keeps two lists: items, the full list, and
 * visibleItems, the rows actually shown after the Validator filter and the synchro-state set are
 * applied. When reversed is set, getItem, indexOfItem and getSectionForPosition mirror position p
 * to count-1-p. setFilter rebuilds visibleItems from items, while resetFilter copies items; both
 * then run filterByState. sortItems sorts on an RxJava io thread, tied to the activity lifecycle,
 * and hands the result to SortConsumer on the main thread. Subclasses provide the position
 * listener and the handling of view types.
 */
package app.library.adapters.book;

import android.view.LayoutInflater;
import android.widget.SectionIndexer;

import app.eula.AppUtils;
import app.widget.recycler.selection.ItemSelector;
import app.io.zip.Validator;
import app.library.document.DocumentApi;
import app.library.sort.SortBase;
import app.pair.SelectionCallback;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.ui.adapters.ViewHolder;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DocumentAdapter<T extends DocumentApi, VH extends ViewHolder> extends SelectableAdapter<T, VH> implements PositionListener, SectionIndexer {
    public final DocumentActionListener<T> documentActionListener;
    public final SelectionCallback multiSelectListener;
    public int itemViewResourceId;
    public final MnoActivity activity;
    public final DocumentOpener<T> helper;
    public final PositionListener positionListener;
    public boolean reversed;
    public SortBase<T> comparator;
    public Validator<T> filter2;
    public LayoutInflater inflater;
    /**
     * Returned as-is by getSections and never assigned in this class.
     */
    public Object[] sections;
    public List<T> visibleItems;
    public ViewType viewType;
    /**
     * Holds every SynchroState by default, so filterByState keeps all items until this set is
     * narrowed.
     */
    public Set<SynchroState> visibleStates;

    public interface DocumentOpener<T extends DocumentApi> {
        int getItemLimit();

        void openDocument(final T t);
    }

    public abstract PositionListener createPositionListener(DocumentOpener<T> helper);

    public abstract void applyViewType(ViewType viewType);

    public DocumentAdapter(DocumentActionListener<T> documentActionListener, SelectionCallback multiSelectListener, MnoActivity mnoActivity, DocumentOpener<T> helper, int itemViewResourceId, List<T> list, ItemSelector multiSelector) {
        super(list, multiSelector);
        this.documentActionListener = documentActionListener;
        this.multiSelectListener = multiSelectListener;
        this.activity = mnoActivity;
        this.helper = helper;
        // This abstract method is called from the constructor, before the subclass's own field
        // initialisers run, so implementations must not rely on subclass instance fields.
        this.positionListener = createPositionListener(helper);
        // visibleItems and filter2 are still null here, so setItems makes visibleItems the very
        // same list as items.
        setItems(list);
        this.itemViewResourceId = itemViewResourceId;
        this.viewType = ViewType.LIST;
        this.inflater = LayoutInflater.from(mnoActivity);
        this.reversed = false;
        Objects.requireNonNull(BookariApplication.instance);
        this.visibleStates = EnumSet.allOf(SynchroState.class);
    }

    @Override
    public List<T> getItems() {
        return this.visibleItems;
    }

    @Override
    public int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType.ordinal();
    }

    @Override
    public int getSectionForPosition(int position) {
        if (this.reversed) {
            // For example, with 10 items and reversed set, position 2 becomes 7. The result is
            // then clamped to the range 0 to count-1, and that number is the section index.
            position = (getItemCount() - 1) - position;
        }
        return AppUtils.Helpers.clampInt(position, 0, getItemCount() - 1);
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    @Override
    public void onPositionChanged(int adapterPosition) {
        if (positionListener != null) {
            positionListener.onPositionChanged(adapterPosition);
        }
    }

    @Override
    public void setItems(List<T> list) {
        // A null list is replaced by an empty one, so items and visibleItems are never null after
        // this.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
        // The first call, or any call with no filter set, sets visibleItems. While a filter is set
        // the previous visible list stays until setFilter or resetFilter runs.
        if (this.visibleItems == null || this.filter2 == null) {
            this.visibleItems = this.items;
        }
        notifyDataSetChanged();
    }

    /**
     * Filtering always starts from items, not from the current visibleItems, so successive filters
     * replace each other instead of piling up. A null validator is handled by resetFilter.
     */
    public final synchronized void setFilter(Validator<T> validator, boolean notify) {
        this.filter2 = validator;
        if (validator == null) {
            resetFilter(notify);
        } else {
            ArrayList<T> arrayList = new ArrayList<>();
            for (T t : this.items) {
                if (validator.isValid(t)) {
                    arrayList.add(t);
                }
            }
            this.visibleItems = arrayList;
            arrayList.size();
            filterByState(notify);
        }
    }

    /**
     * The comparator is stored first. defer delays the ProgressListener work until subscription,
     * so it runs on the io scheduler. The remaining counter, which starts at 5, and the done flag
     * are shared by ProgressListener and SortProgressTracker.
     */
    public void sortItems(SortBase<T> sortBase) {
        this.comparator = sortBase;
        AtomicInteger remaining = new AtomicInteger(5);
        AtomicBoolean done = new AtomicBoolean(false);
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.defer(new ProgressListener(this, sortBase, done, remaining)).compose(this.activity.lifecycleTransformer());
        observable.doOnNext(new SortProgressTracker(remaining, done)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SortConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    /**
     * A new list is always built, so items is never changed even when visibleItems is the same
     * list. The lock on the old list is held for the whole iteration.
     */
    public final synchronized void filterByState(boolean notify) {
        ArrayList<T> arrayList = new ArrayList<>();
        synchronized (this.visibleItems) {
            for (T t : this.visibleItems) {
                if (this.visibleStates.contains(t.getSynchroState())) {
                    arrayList.add(t);
                }
            }
        }
        this.visibleItems = arrayList;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the item out of the list and of the visible rows (which may be the same list).
     */
    public void remove(T item) {
        this.items.remove(item);
        // The reference check stops the item from being removed twice when both fields point to
        // one list, because a second remove would take out another equal element.
        if (this.visibleItems != this.items) {
            this.visibleItems.remove(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0 to count-1 return null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // For example, with 5 items and reversed set, position 0 reads index 4.
        return this.reversed ? this.visibleItems.get((getItemCount() - 1) - position) : this.visibleItems.get(position);
    }

    @Override
    public int indexOfItem(T t) {
        // indexOf matches by equals. A missing item gives -1, and a found index is mirrored when
        // reversed is set.
        int indexOf = this.visibleItems.indexOf(t);
        if (indexOf < 0) {
            return -1;
        }
        return this.reversed ? (getItemCount() - 1) - indexOf : indexOf;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    public final synchronized void resetFilter(boolean notify) {
        // A copy is taken so that filterByState and later changes to visibleItems cannot touch
        // items.
        this.visibleItems = new ArrayList<>(this.items);
        this.filter2 = null;
        filterByState(notify);
    }
}
