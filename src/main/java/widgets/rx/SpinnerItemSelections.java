/*
 * Observable of the selection positions of an adapter view. Each subscription builds a Listener
 * that serves both as the observer's Disposable and as the view's item-selected listener. A view
 * holds only one such listener, so a newer subscription replaces an older one's, and disposing
 * clears it.
 */
package widgets.rx;

import android.view.View;
import android.widget.AdapterView;

import io.reactivex.rxjava3.android.MainThreadDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * The positions selected in a spinner (or any adapter view), as they are selected: the current
 * selection first, then each new one. Nothing selected is reported as
 * {@link AdapterView#INVALID_POSITION}.
 */
public final class SpinnerItemSelections extends Observable<Integer> {
    public final AdapterView<?> view;

    public SpinnerItemSelections(AdapterView<?> view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        Listener listener = new Listener(this.view, observer);
        // onSubscribe is sent first, so the observer holds its Disposable before any value
        // arrives. The current position is then emitted at once, ahead of any later selection.
        observer.onSubscribe(listener);
        this.view.setOnItemSelectedListener(listener);
        observer.onNext(this.view.getSelectedItemPosition());
    }

    static final class Listener extends MainThreadDisposable implements AdapterView.OnItemSelectedListener {
        private final AdapterView<?> view;
        private final Observer<? super Integer> observer;

        Listener(AdapterView<?> view, Observer<? super Integer> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            // Events that still arrive after disposal are dropped.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (!isDisposed()) {
                observer.onNext(AdapterView.INVALID_POSITION);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable calls this on the main thread; detaching the listener stops the
            // view from calling into this subscription.
            view.setOnItemSelectedListener(null);
        }
    }
}
