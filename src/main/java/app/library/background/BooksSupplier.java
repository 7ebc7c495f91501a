package app.library.background;

/**
 * Wraps the bookstore's book list each time get() is called.
 */
final public class BooksSupplier implements i.b.a.d.g_2 {

    public final BookServiceContext owner;

    public BooksSupplier(BookServiceContext owner) {
        this.owner = owner;
    }

    @Override
    public Object get() {
        final BookServiceContext owner = this.owner;
        return i.b.a.b.e_2.c(owner.bookstore.getBooks());
    }
}
