/*
 * Keeps the local record of book sharings in step with the cloud and resolves the people behind
 * them. fetchSharedBooks downloads the shared-book list over the account's CloudHttpClient and
 * parses each entry with SyncSharedBook.fromJson. saveSharedBooks then merges each book's sharings
 * into BookSharingDao through mergeSharings. Members are read through GroupMemberDao behind a
 * per-service cache, and the constructor wires both DAOs back to this service, which getMember
 * depends on. getStoreCache owns the HTTP client and rebuilds it whenever the subscribed account
 * changes, registering the account as a member first. ensureStore finds or creates the bookstore
 * that a shared book came from.
 */
package app.sharing;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.model3.BookStore;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.annotation.StoreCache;
import app.annotation.dao.StoreDao;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.document.service.CommentService;
import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.drm.base.AvatarLoader;
import app.sync.share.contacts.ShareContacts;
import app.json.JsonArray;
import app.json.JsonObject;
import app.sync2.SyncUrlBuilder;
import app.io.StringProvider;
import app.io.UrlBuilder;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.cloud.share.ShareRelation;
import com.ixrovel.json.JSONException;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.util.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CloudShareService implements ShareServiceApi, ShareServiceHolder {

    public final BookSharingDao sharingDao;
    public final GroupMemberDao groupMemberDao;
    public final AnnotationStore annotationService;
    public final CloudService cloudService;
    public final BookInfosStore bookService;
    public final StoreCache storeService;
    @NonNull
    public final ShareContacts contactManager;
    public final AvatarLoader userAvatarUtils;
    public final ReaderEngineProvider readerEngineProvider;
    public final StringProvider stringProvider;
    /**
     * Orders copies before originals, and otherwise orders by sharer name. fromJson sorts each
     * book's sharings with it.
     */
    public final Comparator<Sharing> sharingComparator;
    /**
     * The HTTP client for accountUuid. It is created lazily and replaced only by getStoreCache.
     */
    public CloudHttpClient syncCache;
    /**
     * Starts at the epoch, meaning never synced. It is moved to now only after a fetch parses
     * successfully.
     */
    public Date lastSync;
    @NonNull
    public final Map<Integer, GroupMember> memberCache;

    /**
     * The account that syncCache was built for. The starting value of -1 makes no difference,
     * because a null syncCache always forces a build.
     */
    public int accountUuid;

    /**
     * mergeSharings records each merged book's bookId here with a null value.
     */
    public HashMap<Integer, List<BookSharing>> syncedBooks;

    public CloudShareService(@NonNull BookSharingDao shareDao, @NonNull GroupMemberDao groupMemberDao, @NonNull CloudService cloudService, @NonNull BookInfosStore bookService, @NonNull AnnotationStore annotationService, CommentService<Annotation> annotationCommentService, StoreCache storeService, @NonNull ShareContacts contactManager, @NonNull AvatarLoader userAvatarUtils, @NonNull ReaderEngineProvider readerEngineProvider, @NonNull StringProvider stringProvider) {
        this.sharingDao = shareDao;
        this.groupMemberDao = groupMemberDao;
        this.cloudService = cloudService;
        this.bookService = bookService;
        this.annotationService = annotationService;
        this.storeService = storeService;
        this.contactManager = contactManager;
        this.userAvatarUtils = userAvatarUtils;
        this.readerEngineProvider = readerEngineProvider;
        this.stringProvider = stringProvider;
        // Gives the sharing DAO a back reference to this service.
        this.sharingDao.userLookup = this;
        sharingComparator = new SharingComparator();
        memberCache = new HashMap<>();
        new ArrayList<>();
        new HashMap<>();
        lastSync = new Date(0L);
        accountUuid = -1;
        syncedBooks = new HashMap<>();
        // getMember and registerSelf cast this field back to CloudShareService, so it must be set
        // before any member lookup.
        this.groupMemberDao.cloudService = this;
    }

    /**
     * Uses the display name of the other party of the sharing. When that member is not stored
     * locally, it falls back to the email the sharing was addressed to.
     */
    public static String getSharerName(@NonNull CloudShareService sharingService, @NonNull Sharing bookSharing1) {
        GroupMember groupMember = sharingService.getMember(bookSharing1.getOtherUserId());
        return groupMember != null ? groupMember.getDisplayName() : bookSharing1.sharedToEmail;
    }

    public final void removeSharing(@NonNull BookSharing bookSharing) {
        // Only copies carry annotation sharings. For a book shared by me they sit under the
        // original's uuid, and otherwise under the copy's uuid. In both cases they are keyed by
        // the other user.
        if (bookSharing.isCopy()) {
            final Integer sharedBookUuid = bookSharing.relation == ShareRelation.SharedByMe ? bookSharing.originalUuid : bookSharing.copyUuid;
            annotationService.deleteSharings(sharedBookUuid, bookSharing.getOtherUserId());
        }
        sharingDao.delete(bookSharing);
    }

    @Nullable
    public SharedBooks fetchSharedBooks() {
        final CloudHttpClient client = getStoreCache();
        String sharedBooksStr = client.fetchTextOrNull(SyncUrlBuilder.pathUrl("sync/share/sharedBooks"));
        if (sharedBooksStr == null) {
            return null;
        }
        try {
            JsonObject jsonResult = new JsonObject(sharedBooksStr);
            JsonArray arr = jsonResult.optArray("sharedBooks");

            Comparator<Sharing> ordering = sharingComparator;
            SharedBooks fetchedBooks = new SharedBooks();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JsonObject jsonObject = arr.getJsonObject(i);
                    final SyncSharedBook fetchedBook = SyncSharedBook.fromJson(this, jsonObject, ordering);
                    fetchedBooks.books.add(fetchedBook);
                    // Keyed by bookId, so a later entry with the same bookId replaces the earlier
                    // one in this map while both stay in books.
                    fetchedBooks.booksById.put(fetchedBook.bookId, fetchedBook);
                }
            }
            saveSharedBooks(fetchedBooks);
            lastSync = new Date();
            return fetchedBooks;
        } catch (JSONException e) {
            StringHelpers.logJsonError(e, StringHelpers.newBuilder(""), "CloudShareService", e);
            return null;
        }
    }

    /**
     * Keeps only the copies of the book's sharings, meaning those whose copyUuid is set. Originals
     * are dropped.
     */
    public List<BookSharing> getActiveSharings(BookInfos book) {
        final List<BookSharing> sharingsForBook = getSharingsForBook(book);
        final List<BookSharing> activeSharings = new ArrayList<>();

        for (BookSharing bookSharing : sharingsForBook) {
            if (bookSharing.isCopy()) {
                activeSharings.add(bookSharing);
            }
        }
        return activeSharings;
    }

    @Nullable
    public GroupMember getCachedMember(Integer sharingUserUuid) {
        GroupMember member = memberCache.get(sharingUserUuid);
        if (member == null) {
            member = groupMemberDao.findByUuid(sharingUserUuid);
            if (member != null) {
                // Cached under the member's own uuid, which for a findByUuid hit equals the
                // requested one.
                memberCache.put(member.getUuid(), member);
            }
        }
        return member;
    }

    public final CloudHttpClient getStoreCache() {
        // The client is tied to one account. After a switch the old client is closed, registerSelf
        // stores the new account as a member, and a fresh client is built. Later calls for the
        // same account return the same client.
        final int currentAccountUuid = cloudService.getSubscription().getAccountUuid();
        if (syncCache != null && accountUuid != currentAccountUuid) {
            syncCache.closeClient();
            syncCache = null;
        }
        if (syncCache == null) {
            accountUuid = currentAccountUuid;
            registerSelf();
            syncCache = new CloudHttpClient(accountUuid, cloudService);
        }
        return syncCache;
    }

    /**
     * Goes through the holder set in the constructor, so lookups land in that service's
     * memberCache.
     */
    public GroupMember getMember(Integer sharingUserUuid) {
        return ((CloudShareService) groupMemberDao.cloudService).getCachedMember(sharingUserUuid);
    }

    @NonNull
    public List<BookSharing> getSharingsForBook(BookInfos book) {
        final List<BookSharing> bookSharings;
        if (book != null && book.hasUuid()) {
            bookSharings = queryBookSharings(book.getUuid());
        } else {
            bookSharings = Collections.emptyList();
        }
        return bookSharings;
    }

    /**
     * Synchronized on this service, the same lock as saveSharedBooks, so a read never interleaves
     * with a merge.
     */
    public final synchronized List<BookSharing> queryBookSharings(Integer bookUuid) {
        return sharingDao.findSharings(bookUuid);
    }

    /**
     * The stored bookstore with this name, or null. The stores are loaded on first use, as
     * StoreCache.getStore does.
     */
    public final BookStore findStoreByName(String name) {
        // Only the one-time load is done under the DAO lock. The scan that follows returns the
        // first store whose name equals the given one, so name must not be null.
        StoreDao dao = storeService.repository;
        synchronized (dao) {
            if (!dao.storeCacheLoaded) {
                dao.loadStores();
            }
        }
        for (int i = 0; i < dao.storesById.size(); i++) {
            BookStore store = dao.storesById.valueAt(i);
            if (store != null && name.equals(store.name)) {
                return store;
            }
        }
        return null;
    }

    public BookStore ensureStore(@NonNull BookInfos bookInfos, String url, String newStoreName) {
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(uri.getScheme());
        sb.append("://");
        sb.append(uri.getHost());
        if (uri.getPort() != -1) {
            sb.append(":");
            sb.append(uri.getPort());
        }
        String baseUrl = sb.toString();
        String storeName = newStoreName == null ? baseUrl : newStoreName;
        String response = null;
        BookStore sharingStore = null;
        // The cloud is asked only on Wi-Fi with a valid subscription. Otherwise, or when the
        // request fails, the store is found locally by name or created and saved.
        if (NetworkUtils.instance.isWifiConnected() && cloudService.isSubscriptionValid()) {
            CloudHttpClient client = getStoreCache();
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("store/provideStore");
            urlBuilder.appendParam("name", storeName);
            urlBuilder.appendParam("url", baseUrl);
            response = client.fetchTextOrNull(SyncUrlBuilder.finishUrl(urlBuilder));
        }
        if (response == null) {
            sharingStore = findStoreByName(storeName);
            if (sharingStore == null) {
                sharingStore = new BookStore();
                sharingStore.setName(storeName);
                sharingStore.setUrl(baseUrl);
                storeService.saveStore(sharingStore);
            }
        } else {
            try {
                JsonObject jsonObject = new JsonObject(response);
                sharingStore = new BookStore();
                sharingStore.setName(jsonObject.getString("name"));
                sharingStore.setUrl(jsonObject.getString("url"));
                int storeUuid = jsonObject.getInteger("uuid");
                sharingStore.setUuid(storeUuid);
                // Takes the name, url and uuid from the server. When a local store already has
                // that uuid, its row id is reused for the save.
                BookStore existingStore = storeService.repository.findStoreByUuid(storeUuid);
                if (existingStore != null) {
                    sharingStore.setId(existingStore.getId());
                }
                storeService.saveStore(sharingStore);
            } catch (JSONException e) {
                StringHelpers.logJsonError(e, StringHelpers.newBuilder(""), "CloudShareService", e);
                // On a bad reply no store is returned and pageTotalHint is left unchanged. The
                // book still gets publisherName and is prepared.
                sharingStore = null;
            }
        }
        if (sharingStore != null) {
            // pageTotalHint receives the store's local id, and publisherName receives the full
            // original url.
            bookInfos.pageTotalHint = sharingStore.getId();
        }
        bookInfos.publisherName = url;
        bookService.prepareDocument(bookInfos);
        return sharingStore;
    }

    /**
     * Does nothing without a valid subscription. Otherwise it sets groupMemberDao.accountUuid, so
     * SharingUserMapper maps this uuid to GroupMember.ME. It then refreshes the shared ME instance
     * from the subscription. The member row is written only when the account is not yet stored.
     */
    public final void registerSelf() {
        if (cloudService.getSubscription().isValid()) {
            int newAccountUuid = cloudService.getSubscription().getAccountUuid();
            groupMemberDao.accountUuid = newAccountUuid;
            GroupMember groupMember = GroupMember.ME;
            groupMember.setUuid(newAccountUuid);
            groupMember.setPseudo(cloudService.getSubscription().getAccountName());
            groupMember.setEmail(cloudService.getSubscription().getUserEmail());
            groupMember.setLastPictureDate(new Date());
            if (((CloudShareService) groupMemberDao.cloudService).getCachedMember(groupMemberDao.accountUuid) == null) {
                groupMemberDao.saveMember(groupMember);
            }
        }
    }

    /**
     * Matches remote and local sharings by uuid, and local ones without a uuid are ignored. For
     * example, with local uuids 1 and 2 and remote uuids 2 and 3, uuid 3 is saved as new. Uuid 2
     * is saved only if updateFrom reports a change, and uuid 1 is left in the map and removed.
     */
    public final void mergeSharings(@NonNull SyncSharedBook syncSharedBook, Collection<BookSharing> localBookSharings) {
        if (localBookSharings == null) {
            localBookSharings = new ArrayList<>();
        }
        Map<Integer, BookSharing> sharingMap = new HashMap<>();
        for (BookSharing bookSharing : localBookSharings) {
            if (bookSharing.uuid != null) {
                sharingMap.put(bookSharing.uuid, bookSharing);
            }
        }
        ArrayList toSave = new ArrayList();
        List<BookSharing> sharings = syncSharedBook.getSharings();
        for (BookSharing remoteSharing : sharings) {
            BookSharing localSharing = sharingMap.remove(remoteSharing.uuid);
            if (localSharing == null) {
                toSave.add(remoteSharing);
            } else {
                if (localSharing.updateFrom(remoteSharing)) {
                    toSave.add(localSharing);
                }
                // The remote copy takes the local row's id and revision so that both objects point
                // at the same stored record.
                remoteSharing.localId = localSharing.localId;
                remoteSharing.revision = localSharing.revision;
            }
        }
        Collection<BookSharing> removedSharings = sharingMap.values();
        if (toSave.size() > 0) {
            // Saves and removals each run as their own transaction, and a transaction is skipped
            // when it has nothing to do.
            sharingDao.runInTransaction(new BookSharingSyncTask(this, toSave));
        }
        if (removedSharings.size() > 0) {
            sharingDao.runInTransaction(new BookSharingRemoveTask(this, removedSharings));
        }
        syncedBooks.put(syncSharedBook.bookId, null);
    }

    public final synchronized void saveSharedBooks(@NonNull SharedBooks sharedBooks) {
        // Groups every active local sharing by uniqueBookId. Each fetched book is then merged with
        // its own group, or with null, which counts as empty.
        List<BookSharing> allActive = sharingDao.findAllActive();
        MultiValueMap<Integer, BookSharing> multiValueMap = MultiValueMapFactory.create();
        for (BookSharing bookSharing : allActive) {
            multiValueMap.put(bookSharing.uniqueBookId, bookSharing);
        }
        for (SyncSharedBook syncSharedBook : Collections.unmodifiableList(sharedBooks.books)) {
            mergeSharings(syncSharedBook, multiValueMap.get(syncSharedBook.uniqueBookId));
        }
        // Whatever the map reports as leftovers after the merges is handed, in one transaction, to
        // BookSharingSaveTask.
        Collection<BookSharing> allValues = multiValueMap.leftovers();
        if (allValues.size() > 0) {
            sharingDao.runInTransaction(new BookSharingSaveTask(this, allValues));
        }
    }

    public class SharingComparator implements Comparator<Sharing> {

        @Override
        public int compare(Sharing bookSharing, Sharing bookSharing1) {
            // Gives -1 for a copy before an original and 1 for an original before a copy. All
            // other pairs compare by sharer name, so copies sort ahead of originals.
            if (bookSharing.isCopy() && bookSharing1.isOriginal()) {
                return -1;
            }
            return (!bookSharing.isOriginal() || !bookSharing1.isCopy()) ? getSharerName(CloudShareService.this, bookSharing).compareTo(getSharerName(CloudShareService.this, bookSharing1)) : 1;
        }
    }

    /**
     * Where a member's picture is fetched: the address the member carries (the account's own,
     * from its subscription), else for a member with an avatar the cloud's signed avatar address
     * (the picture date keeps cached pictures apart), else null.
     */
    public String getUserAvatarUrl(GroupMember member) {
        if (member == null) {
            return null;
        }
        if (member.getAvatar() != null) {
            return member.getAvatar();
        }
        // Without the avatar flag or a uuid, there is no cloud picture to point at.
        if (!member.isHasAvatar() || member.getUuid() == null) {
            return null;
        }
        UrlBuilder builder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
        builder.appendPath("sync/share/avatar");
        builder.appendParam("userId", member.getUuid());
        Date pictureDate = member.getLastPictureDate();
        // A missing picture date is sent as 0.
        builder.appendParam("pictureUpdate", pictureDate != null ? pictureDate.getTime() : 0L);
        // Each call builds a new client for the current account only to sign the URL.
        return new CloudHttpClient(cloudService.getSubscription().getAccountUuid(), cloudService).signUrl(SyncUrlBuilder.finishUrl(builder));
    }
}
