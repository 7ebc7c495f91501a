package app.ui.recommend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.BookInfosStore;
import app.annotation.StoreCache;
import app.cloud.response.CloudAPIResponse;
import app.collection.ui.GroupMemberSelector;
import app.eula.AppUtils;
import app.json.JsonArray;
import app.json.JsonObject;
import app.library.adapters.book.GroupMemberAdapter;
import app.reader.model3.BookStore;
import app.reader.request.UserItem;
import app.sharing.CloudShareService;
import app.sync.share.contacts.ShareContacts;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;
import app.ui.util.AlertDialogBuilder;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.json.JSONException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Share dialog of one book: the cloud contacts, checked for those the book is already shared with,
 * and a field to add someone by e-mail. Validating sends the people newly checked and those
 * unchecked to the cloud (sync/share/shareBook), fetches the book sharings again and runs the
 * callback. The store button opens the RecommendPopup to pick the store page sent along.
 */
public class CloudSharePopup implements ShareContacts.ContactListListener {
    public final MnoActivity activity;
    public final CloudShareService shareService;
    public final StoreCache storeCache;
    public final BookInfos book;
    public final Runnable callback;
    /** Saves the book once its DRM information was read again. */
    public final BookInfosStore drmListener;
    public final List<UserItem> items = new ArrayList<>();
    /** Hash codes of the members the book was shared with when the list was filled. */
    public Set<Integer> selectedIds = new HashSet<>();
    public ContactsAdapter adapter;
    public Dialog dialog;
    public View contactsView;
    public MenuItem progress;
    public EditText emailField;

    public CloudSharePopup(MnoActivity activity, CloudShareService shareService, StoreCache storeCache, BookInfos book, Runnable callback) {
        this.activity = activity;
        this.shareService = shareService;
        this.storeCache = storeCache;
        this.book = book;
        this.callback = callback;
        this.drmListener = activity.application.getBookInfosStore();
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_book, null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        progress = toolbar.getMenu().add(R.string.loading);
        progress.setActionView(new ProgressBar(activity));
        progress.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        adapter = new ContactsAdapter(new GroupMemberSelector(this, () -> adapter.multiSelector, null), activity, (List) items);
        RecyclerView contactsList = (RecyclerView) view.findViewById(R.id.contacts_list);
        contactsList.setLayoutManager(new LinearLayoutManager(activity));
        contactsList.setAdapter(adapter);
        contactsView = contactsList;

        emailField = (EditText) view.findViewById(R.id.input_email);
        ImageButton addMailButton = (ImageButton) view.findViewById(R.id.add_email);
        emailField.addTextChangedListener(new EmailWatcher(this, addMailButton));
        addMailButton.setOnClickListener(v -> addEmail());

        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(activity);
        builder.setTitle(R.string.loading).setView(view);
        builder.setPositiveButton(R.string.share_label, (d, which) -> share());
        builder.setNeutralButton(R.string.store_direct_url, null);
        builder.setNegativeButton(R.string.cancel_label, null);
        AlertDialog alertDialog = builder.create();
        // The store button keeps the share dialog open under the recommend dialog.
        alertDialog.setOnShowListener(d -> {
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> openRecommendPopup());
            updateButtons();
        });
        dialog = alertDialog;
        AppUtils.Helpers.showDialogOnUi(activity, alertDialog, false);
        loadContacts();
    }

    /**
     * Reloads the stored contacts when the list is older than ShareContacts.REFRESH_TIMEOUT_MILLIS,
     * then lets the contact list fill this dialog.
     */
    public final void loadContacts() {
        final ShareContacts contacts = shareService.contactManager;
        Single.fromCallable(() -> {
            if (new Date().getTime() - contacts.lastUpdated.getTime() > ShareContacts.REFRESH_TIMEOUT_MILLIS) {
                contacts.contacts = shareService.groupMemberDao.getAccountMembers();
                contacts.lastUpdated = new Date();
            }
            return contacts;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    loaded.refresh(this);
                    // The list is sorted after its rows were checked: the checks follow their rows.
                    for (int i = 0; i < items.size(); i++) {
                        adapter.multiSelector.setSelected(i, items.get(i).selected);
                    }
                    adapter.notifyDataSetChanged();
                    updateButtons();
                }, error -> progress.setVisible(false));
    }

    /**
     * Called on each selection change of the contact list.
     */
    public void refresh() {
        updateButtons();
    }

    /**
     * Validating is possible only once the checked people differ from those the book is shared
     * with.
     */
    public void updateButtons() {
        Button shareButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (shareButton != null) {
            shareButton.setEnabled(!checkedIds().equals(selectedIds));
        }
    }

    public final Set<Integer> checkedIds() {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (adapter.multiSelector.isSelected(i)) {
                ids.add(items.get(i).data.hashCode());
            }
        }
        return ids;
    }

    public final void addEmail() {
        UserItem item = new UserItem<>(new GroupMember(emailField.getText().toString().trim()));
        items.add(item);
        adapter.notifyDataSetChanged();
        adapter.select(item);
        emailField.setText("");
        updateButtons();
    }

    public final void openRecommendPopup() {
        BookStore store = storeCache.getStore(book.pageTotalHint);
        List<UserItem<GroupMember>> checked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (adapter.multiSelector.isSelected(i)) {
                checked.add(items.get(i));
            }
        }
        new RecommendPopup(activity, book, store != null ? store.name : null, checked, this, shareService).showRecommendDialog();
    }

    /**
     * Sends the change of sharings, with the book's store page when one was chosen. On success the
     * book sharings are fetched again before the callback runs; on failure the cloud's message (or
     * a general one) is shown.
     */
    public final void share() {
        final JsonArray shareWith = new JsonArray();
        final JsonArray stopSharingWith = new JsonArray();
        try {
            for (int i = 0; i < items.size(); i++) {
                GroupMember member = (GroupMember) items.get(i).data;
                boolean checked = adapter.multiSelector.isSelected(i);
                boolean shared = selectedIds.contains(member.hashCode());
                if (checked != shared) {
                    JsonObject user = new JsonObject();
                    if (member.getUuid() != null) {
                        user.put("userId", member.getUuid().intValue());
                    } else {
                        user.put("email", member.getEmail());
                    }
                    (checked ? shareWith : stopSharingWith).put(user);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.share_book_error, Toast.LENGTH_LONG).show();
            return;
        }
        Single.fromCallable(() -> {
            JsonObject content = new JsonObject();
            content.put("bookId", book.getUuid());
            content.put("url", book.publisherName);
            content.put("shareWith", shareWith);
            content.put("stopSharingWith", stopSharingWith);
            Map<String, String> params = new HashMap<>();
            params.put("content", content.toString());
            String response = shareService.getStoreCache().fetchWithParams(SyncUrlBuilder.pathUrl("sync/share/shareBook"), params);
            CloudAPIResponse apiResponse = new CloudAPIResponse(response, shareService.stringProvider);
            ResponseApiError error = apiResponse.firstError();
            if (error != null) {
                return error.getMessage() != null ? error.getMessage() : activity.getString(R.string.share_book_error);
            }
            shareService.fetchSharedBooks();
            return "";
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
            if (message.isEmpty()) {
                callback.run();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }, e -> Toast.makeText(activity, R.string.share_book_error, Toast.LENGTH_LONG).show());
    }

    /**
     * The contact rows; select checks a row as the contact list fills the dialog.
     */
    public static class ContactsAdapter extends GroupMemberAdapter {
        public ContactsAdapter(GroupMemberSelector selector, MnoActivity activity, List<UserItem<GroupMember>> items) {
            super(null, selector, activity, R.layout.user_list_item, items, false);
        }

        public void select(UserItem item) {
            multiSelector.setSelectable(true);
            multiSelector.setSelected(indexOfItem(item), true);
            item.selected = true;
        }
    }
}
