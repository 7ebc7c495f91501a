/*
 * Accepts a document when the pair predicate holds for it together with the fixed criterion, such
 * as one label.
 */
package app.reader.filter;

import app.core.model.Labeled;
import app.core.model.PairFilter;
import app.io.zip.Validator;
import app.library.document.DocumentApi;

public class PredicateFilter<T extends DocumentApi, U extends Labeled> implements Validator {
    public final PairFilter<T, U> predicate;
    public final U criterion;

    public PredicateFilter(PairFilter<T, U> predicate, U criterion) {
        this.predicate = predicate;
        this.criterion = criterion;
    }

    @Override
    public boolean isValid(Object item) {
        T document = (T) item;
        // A null predicate accepts every item; the unchecked cast does no type check here.
        return this.predicate == null || this.predicate.apply(document, this.criterion);
    }
}
