/*
 * Manages a sorted, duplicate-free list of root folder paths stored as one "::"-joined string
 * under the "rootPaths" key of getPreferences3. When no value has been saved, loadRootPaths falls
 * back to the device storage volumes. addNewPath queues paths in the static pendingPaths list, and
 * onResume drains that list into the screen. Every add or remove writes the preference and
 * refreshes PathAdapter. The adapter wraps the same list instance as rootPaths, so changes show
 * after notifyDataSetChanged.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.eula.AppUtils;
import app.ads.AdHelper;
import app.explorer.filesystem.SdcardEntry;
import app.documents.tasks.ExternalPathMapper;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.explorer.FolderSelectorActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FolderManagerActivity extends MnoActivity {
    /**
     * Static, so it outlives any one activity instance; it is emptied after each onResume.
     */
    public static List<String> pendingPaths = new ArrayList<String>();

    public static final ExternalPathMapper pathCodec = ExternalPathMapper.INSTANCE;

    /**
     * Returns display paths. A null preference means nothing was ever saved and yields the storage
     * volumes. An empty string means the user removed every root and yields an empty array, not
     * the volumes.
     */
    public static String[] loadRootPaths(MnoActivity context) {
        final String rootPathsString = context.getPreferences3().getString("rootPaths", null);
        String[] rootPaths;

        if (rootPathsString == null) {
            // Volume URIs are used as they are, without passing through pathCodec.
            final List<SdcardEntry> volumes = AppUtils.Helpers.listStorageVolumes(context, false, false);
            rootPaths = new String[volumes.size()];
            for (int i = 0; i < volumes.size(); i++) {
                rootPaths[i] = volumes.get(i).path.getUri();
            }
        } else {
            // The empty check is needed because "".split("::") returns one empty element, which
            // would otherwise become a bogus root.
            rootPaths = rootPathsString.isEmpty() ? new String[0] : rootPathsString.split("::");
            for (int i=0; i < rootPaths.length; i++) {
                String root = pathCodec.toDisplay(rootPaths[i]);
                // Each stored entry is decoded with toDisplay, given a trailing slash, passed
                // through resolveLegacyFile and turned into its absolute path.
                rootPaths[i] = AndroidUtils.resolveLegacyFile(new File(AndroidUtils.withTrailingSlash(root))).getAbsolutePath();
            }
        }

        return rootPaths;
    }

    /**
     * Can be called while this screen is not showing; the path is added at the next onResume.
     */
    public static void addNewPath(final String path) {
        pendingPaths.add(path);
    }

    public List<String> rootPaths;
    public PathAdapter pathAdapter;
    public DeleteClickListener deleteListener;

    /**
     * A single listener is shared by every row. It finds the row's path through the ViewHolder2
     * stored as the delete button's tag.
     */
    public class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PathAdapter.ViewHolder2 vh = (PathAdapter.ViewHolder2) view.getTag();
            remove(vh.path);
        }
    }

    public class PathAdapter extends BaseAdapter {
        public List<String> paths;
        public LayoutInflater inflater;

        public class ViewHolder2 {
            public TextView titleView;
            public View deleteButton;
            public String path;
        }

        public PathAdapter(List<String> paths) {
            this.paths = paths;
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return paths.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                ViewHolder2 vh = new ViewHolder2();
                view = inflater.inflate(R.layout.folder_manager_item, parent, false);
                vh.titleView = (TextView) view.findViewById(R.id.text1);
                vh.deleteButton = view.findViewById(R.id.delete);
                vh.deleteButton.setOnClickListener(deleteListener);
                view.setTag(vh);
                vh.deleteButton.setTag(vh);
            }

            ViewHolder2 vh = (ViewHolder2) view.getTag();
            String path = paths.get(position);
            // The path and tag are reset on every bind because a recycled view may belong to
            // another position. Without this, delete would remove the path that row showed before.
            vh.path = path;
            vh.titleView.setText(path);
            vh.deleteButton.setTag(vh);
            
            return view;
        }
    }

    /**
     * Persists before notifying, so the stored value already matches what the list shows.
     */
    public void persistAndRefresh() {
        this.saveRootPaths();
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts and saves only once, and only if at least one path was new. Draining an empty
     * pendingPaths therefore writes nothing.
     */
    public void add(List<String> addedRootPaths) {
        boolean changed = false;
        for (String addedRootPath : addedRootPaths) {
            if (!rootPaths.contains(addedRootPath)) {
                rootPaths.add(addedRootPath);
                changed = true;
            }
        }

        if (changed) {
            Collections.sort(rootPaths);
            persistAndRefresh();
        }
    }

    public void add(String rootPath) {
        if (!rootPaths.contains(rootPath)) {
            rootPaths.add(rootPath);
            Collections.sort(rootPaths);
            persistAndRefresh();
        }
    }

    /**
     * Saves and refreshes even when the path was not in the list.
     */
    public void remove(String rootPath) {
        rootPaths.remove(rootPath);
        persistAndRefresh();
    }

    /**
     * Joins the toStorage forms, so [a, b] becomes "a'::b'". An empty list writes "", which
     * loadRootPaths reads as no roots rather than the volume default.
     */
    public void saveRootPaths() {
        final SharedPreferences.Editor editor = getPreferences3().edit();
        StringBuilder builder = new StringBuilder();
        
        String lastValues = "";
        if (rootPaths.isEmpty()) {

        } else {
            builder.append(pathCodec.toStorage(rootPaths.get(0)));
            
            for (int i = 1; i < rootPaths.size(); i++) {
                builder.append("::");
                builder.append(pathCodec.toStorage(rootPaths.get(i)));
            }
            lastValues = builder.toString();
        }
        editor.putString("rootPaths", lastValues)
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.folder_manager);

        ViewUtils2.setGone(findViewById(R.id.sd_card_spinner));
        ListView listView = (ListView) findViewById(R.id.listview);
        AppUtils.Helpers.addListFooter(this, listView);

        deleteListener = new DeleteClickListener();

        // The adapter is built on the empty list first so that add fills that same instance.
        // Loading through add deduplicates and sorts, and saves the normalized list whenever
        // anything was loaded.
        rootPaths = new ArrayList<String>();
        pathAdapter = new PathAdapter(rootPaths);
        add(Arrays.asList(loadRootPaths(this)));
        listView.setAdapter(pathAdapter);

        final Button headerTitle = (Button) findViewById(R.id.header_title);
        headerTitle.setText(R.string.folders_title);
    }

    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.menu.toolbar_folder_manager_fragment;
    }

    @Override
    public boolean onToolbarItemClick(MenuItem item) {
        final int itemId = item.getItemId();
       
        if (itemId == R.id.btn_add) {
            Intent intent = new Intent(this, FolderSelectorActivity.class);
            startActivity(intent);

            return true;
        }
        
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.hideAd((AdView) findViewById(R.id.google_ads), true);
        
        // The queued paths are copied into rootPaths first, and only then is the static queue
        // emptied.
        add(pendingPaths);
        pendingPaths.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.search_auto);
        }
    }

    @Override
    public String getTitleText() {
        return "EditRootFolders";
    }
}
