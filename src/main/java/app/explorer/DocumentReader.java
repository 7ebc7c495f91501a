package app.explorer;

import com.google.android.material.tabs.TabLayout;
import com.ixrovel.android.explorer.FileExplorerActivityMultiSources;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Sets up the explorer's tabs once the application is ready: "local" (device storage) and
 * "dropbox"; the tab named by the "tab" extra is selected first (local by default).
 */
public final class DocumentReader implements Runnable {
    public final FileExplorerActivityMultiSources activity;

    public DocumentReader(FileExplorerActivityMultiSources activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        String selected = activity.getIntent().getStringExtra("tab");
        if (selected == null) {
            selected = "local";
        }
        tabLayout.addOnTabSelectedListener(activity.new TabSelectedListener());
        activity.registerTab(tabLayout, activity.getString(R.string.explorer), "local", selected);
        activity.registerTab(tabLayout, activity.getString(R.string.dropbox), "dropbox", selected);
    }
}
