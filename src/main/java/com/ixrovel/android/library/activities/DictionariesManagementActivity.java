/*
 * Lets the user pick dictionaries from a list and download the picked ones. A ListView shows the
 * dictionaries list through a DictionaryAdapter. Selection is tracked in the selectedItems set,
 * changed through addSelectedItem and removeSelectedItem, and also in each SelectableLink's
 * selected flag. updateButton shows the toolbar view only while the set is non-empty. The download
 * toolbar item hands the set to a DictionaryDownloadTask, and resetAll then clears both kinds of
 * selection and rebuilds the adapter.
 */
package com.ixrovel.android.library.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.download.task.DictionaryDownloadTask;
import app.eula.AppUtils;
import app.core.model.UrlNamed;
import app.json.JsonArray;
import app.json.JsonObject;
import app.library.adapters.book.DictionaryAdapter;
import app.pair.ClearSelectionTask;
import app.pair.NavigationItem;
import app.reader.request.SelectableLink;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.json.JSONException;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DictionariesManagementActivity extends MnoActivity {

    /**
     * Links currently chosen for download. Being a HashSet, adding the same link twice keeps one
     * entry, and its emptiness drives the toolbar visibility in updateButton.
     */
    public final Set<SelectableLink> selectedItems = new HashSet();
    public View toolbarView;
    public ListView listView;
    /**
     * Stays null until assigned; while it is null, resetAll skips resetting flags and rebuilding
     * the adapter.
     */
    public List<SelectableLink> dictionaries;

    public void addSelectedItem(SelectableLink selectableOnlineResource) {
        selectedItems.add(selectableOnlineResource);
    }

    /**
     * Downloads every selected dictionary in one task sized by the selection count, then clears
     * the selection so the toolbar hides again.
     */
    public void downloadButtonBtnClicked() {
        UrlNamed[] onlineResources = new UrlNamed[selectedItems.size()];
        selectedItems.toArray(onlineResources);
        // The count is the set size at this moment, so three chosen dictionaries give a task
        // created with 3.
        new DictionaryDownloadTask(application.getNoteFilter(), selectedItems.size()).downloadAll(this, selectedItems);
        resetAll();
    }

    @Override
    public boolean onToolbarItemClick(MenuItem item) {
        // Only the download item is handled here; returning false leaves other items to other
        // handlers.
        if (item.getItemId() != R.id.download_btn) {
            return false;
        }
        downloadButtonBtnClicked();
        return true;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setTitle(null);
        setContentView(R.layout.manage_dictionaries_main);
        toolbarView = findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listview);
        listView.setCacheColorHint(Color.TRANSPARENT);
        AppUtils.Helpers.addListFooter(this, listView);
        // With dictionaries still unset, this call only clears the empty set and passes false to
        // the toolbar visibility flag.
        resetAll();
        // Runs ClearSelectionTask on the io scheduler and hands its result to NavigationItem on
        // the main thread. bindToLifecycle ties the subscription to the activity's lifecycle, and
        // errors go to the default missing-error handler.
        Observable.fromCallable(new ClearSelectionTask(this)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NavigationItem(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    @Override
    public String getTitleText() {
        return "DictionnariesManagement";
    }

    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.menu.toolbar_manage_dictionaries_main;
    }

    /**
     * Builds one unselected SelectableLink per JSON entry from its label and url. Each entry must
     * also hold an integer order, which is read only so that a missing one raises JSONException.
     * On the first failure the loop stops, the error is logged and the links parsed so far are
     * returned. For example, a bad entry at index 2 yields only the first two links, and an empty
     * array yields an empty list.
     */
    public final List<SelectableLink> parseDictionaryList(JsonArray response) {
        List<SelectableLink> items = new ArrayList();
        try {
            for (int i = 0; i < response.length(); i++) {
                JsonObject obj = response.getJSONObject(i);
                String label = obj.getString("label");
                String url = obj.getString("url");
                obj.getInt("order");
                items.add(new SelectableLink(label, url, false));
            }
        } catch (JSONException e) {
            Log.w("DictionariesMgmtAct", e.getMessage(), e);
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This one id finishes the activity; every other item goes to the superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Enables the up button in the action bar and sets the bar's title from a string resource.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.embeded_dictionaries));
    }

    public void removeSelectedItem(SelectableLink selectableOnlineResource) {
        selectedItems.remove(selectableOnlineResource);
    }

    /**
     * Clears the set and every link's selected flag, then installs a fresh adapter over the same
     * list so the rows redraw unchecked. The toolbar is refreshed last, after the set is empty.
     */
    public void resetAll() {
        selectedItems.clear();
        if (dictionaries != null) {
            for (SelectableLink or : dictionaries) {
                or.selected = false;
            }
            List list = this.dictionaries;
            if (list == null) {
                list = new ArrayList();
            }
            listView.setAdapter(new DictionaryAdapter(this, R.layout.downloadable_dictionaries_item, list));
        }
        updateButton();
    }

    public void updateButton() {
        ViewUtils2.setVisibilityFlag(toolbarView, !selectedItems.isEmpty());
    }
}
