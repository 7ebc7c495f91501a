package app.main.model.list;

import app.annotation.AnnotationServiceImpl;
import app.core.data.annotation.service.FilterSettings;
import app.core.data.annotation.service.SortOrder;
import app.document.service.CollectionManager;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * What the library lists read: the annotation service, the book and annotation collections, and
 * the sort and filter state of the book list.
 */
public interface BookListModel {

    AnnotationServiceImpl getBookListModel();

    CollectionManager<BookInfos> getBookSource();

    CollectionManager<Annotation> getAnnotationSource();

    SortOrder getSortOrder();

    FilterSettings getFilterSettings();
}
