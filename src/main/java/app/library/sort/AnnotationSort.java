/*
 * Orders notebook annotations grouped by book. Book lookups go through the provider, which must be
 * a NotebookActivity whose annotation format is a BookSynchronizer, and for sortItems also a
 * GenericDocumentService2 backed by a DocumentSynchroDao. sortItems rebuilds the list with
 * book-less annotations first, then each book's annotations in title order of the books. compare
 * gives the same book-less-first ranking pairwise.
 */
package app.library.sort;

import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.cache.store.DocumentSynchroDao;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.NotebookActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnnotationSort extends SortBase<Annotation> {

	public static class ByPositionOrder implements Comparator<Annotation> {
		@Override
		public int compare(Annotation lhs, Annotation rhs) {
			// Orders by pageNumber as doubles, so 2.5 comes before 10.
			return Double.valueOf(lhs.pageNumber).compareTo(rhs.pageNumber);
		}
	}

	public static class ByTextOrder implements Comparator<Annotation> {
		@Override
		public int compare(Annotation annotation1, Annotation annotation2) {
			String n1 = AppUtils.Helpers.getAnnotationText(annotation1, null);
			String n2 = AppUtils.Helpers.getAnnotationText(annotation2, null);
			// Plain String order, so case matters: "Zebra" sorts before "apple".
			return n1.compareTo(n2);
		}
	}

	public interface AnnotationProvider {
	}

	public final AnnotationProvider provider;
	/**
	 * Named noteTextSort but holds the position comparator, used for each book's annotations in
	 * sortItems.
	 */
	public final ByPositionOrder noteTextSort = new ByPositionOrder();
	public final ByTextOrder textOrder = new ByTextOrder();
	public final TitleSort<BookInfos> titleSort = new TitleSort<>(true, "title_label");

	public AnnotationSort(AnnotationProvider provider, String defaultKey) {
		super(defaultKey);
		this.provider = provider;
	}

	@Override
	public String getSortKey(Annotation annotation) {
		BookInfos bookInfos = ((BookSynchronizer) ((NotebookActivity) provider).getAnnotationFormat()).findBookOf(annotation);
		// Annotations with no book get an empty key.
		return bookInfos == null ? "" : bookInfos.getName2();
	}

	@Override
	public void sortItems(List<Annotation> annotationList) {
		BookInfosStore synchroBooks = ((NotebookActivity) provider).getAnnotationFormat();

		MultiValueMap<Integer, Annotation> annotationsById = MultiValueMapFactory.create();
		for (final Annotation annotation : annotationList) {
			// pageIndex is the grouping key and is passed to findById as the book id.
			annotationsById.addValue(annotation.pageIndex, annotation);
		}
		// Cleared so the list can be refilled in sorted order from the groups.
		annotationList.clear();
		List<Annotation> annotationsWithoutBookInfos = new ArrayList<>();
		List<BookInfos> annotatedBooks = new ArrayList<>();
		for (Integer id : annotationsById.keys()) {
			// A null key or an id with no stored book both land in the book-less group.
			if (id == null) {
				annotationsWithoutBookInfos.addAll(annotationsById.valuesFor(id));
			} else {
				BookInfos bookInfos = (BookInfos) ((DocumentSynchroDao) ((GenericDocumentService2) synchroBooks).documentStore).findById(id);
				if (bookInfos == null) {
					annotationsWithoutBookInfos.addAll(annotationsById.valuesFor(id));
				} else {
					annotatedBooks.add(bookInfos);
				}
			}
		}
		List<Annotation> sortedWithoutBookInfos = new ArrayList<>(annotationsWithoutBookInfos);
		Collections.sort(sortedWithoutBookInfos, textOrder);
		annotationList.addAll(sortedWithoutBookInfos);

		Collections.sort(annotatedBooks, titleSort);
		for (BookInfos bookInfos : annotatedBooks) {
			// Each book's annotations are fetched again by getId, which must match the pageIndex
			// key they were grouped under.
			List<Annotation> annotations = new ArrayList<>(annotationsById.valuesFor(bookInfos.getId()));
			Collections.sort(annotations, noteTextSort);
			annotationList.addAll(annotations);
		}
	}

	@Override
	public int compare(Annotation annotation1, Annotation annotation2) {
		BookSynchronizer synchroBooks = (BookSynchronizer) ((NotebookActivity) provider).getAnnotationFormat();

		BookInfos bookInfos1 = synchroBooks.findBookOf(annotation1);
		BookInfos bookInfos2 = synchroBooks.findBookOf(annotation2);

		int compare = 0;
		if (annotation1 == annotation2) {
			compare = 0;
		} else if (bookInfos1 == bookInfos2) { /* same book to compare */
			compare = textOrder.compare(annotation1, annotation2);
		} else if (bookInfos1 == null) /* annt 1 is without book infos */{
			compare = -1; // any other greater than it
		} else if (bookInfos2 == null) /* annt 2 is without book infos */{
			compare = 1; // it is greater than any other
		} else {
			/* compare books */
			compare = titleSort.compare(bookInfos1, bookInfos2);
		}

		return compare;
	}
}
