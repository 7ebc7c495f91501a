/*
 * Supplies an RxJava observable that emits the owner's bookstore book list once; the list is
 * fetched each time get() runs, not when the supplier is built.
 */
package app.library.background;

final public class BooksSupplier implements io.reactivex.rxjava3.functions.Supplier {

    public final BookServiceContext owner;

    public BooksSupplier(BookServiceContext owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        final BookServiceContext owner = this.owner;
        return io.reactivex.rxjava3.core.Observable.just(owner.bookstore.getBooks());
    }
}
