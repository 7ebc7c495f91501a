/*
 * Android subclass of the shared CloudShareService that adds no behaviour of its own. Its
 * constructor passes the sharing and member DAOs, cloud client, book, annotation and comment
 * stores, cache, contacts, avatar loader, reader engine provider and string provider straight to
 * the superclass in the same order.
 */
package app.sync.share;

import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.annotation.StoreCache;
import app.cloud.client.CloudService;
import app.document.service.CommentService;
import app.drm.base.AvatarLoader;
import app.io.StringProvider;
import app.sharing.BookSharingDao;
import app.sharing.GroupMemberDao;
import app.sync.share.contacts.ShareContacts;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

public class AndroidCloudShareService extends app.sharing.CloudShareService {
  public AndroidCloudShareService(
      BookSharingDao shareDao, GroupMemberDao groupMemberDao,
      CloudService cloudService, BookInfosStore bookService,
      AnnotationStore annotationService,
      CommentService<Annotation> annotationCommentService,
      StoreCache storeService, ShareContacts contactManager,
      AvatarLoader avatarLoader, ReaderEngineProvider readerEngineProvider,
      StringProvider stringProvider) {
    // No argument is checked or wrapped here, so any null reaches the superclass unchanged.
    super(shareDao, groupMemberDao, cloudService, bookService, annotationService, annotationCommentService,
        storeService, contactManager, avatarLoader, readerEngineProvider, stringProvider);
  }
}
