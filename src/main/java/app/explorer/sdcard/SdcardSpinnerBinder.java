/*
 * Lists the device's storage volumes and, when there are several, fills a spinner with one row per
 * volume showing its label and used and total space, so that picking a row re-roots the file
 * explorer at that volume. refreshVolumes does all the work: it queries the volumes, builds an
 * HTML row for each from StatFs figures, wires the selection listener, sets the spinner's
 * visibility and pushes the full volume list into the explorer adapter. The listener and
 * refreshVolumes share ignoreNextSelection, which lets the spinner's first selection callback
 * through without acting on it.
 */
package app.explorer.sdcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.eula.AppUtils;
import app.explorer.RefreshAdapterRunnable;
import app.explorer.filesystem.SdcardEntry;
import app.io.zip.StringUtils;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.util.text.StringHelpers;

import com.ixrovel.android.explorer.FileExplorerAdapter;
import com.ixrovel.android.explorer.model.SdcardType;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SdcardSpinnerBinder {

    /**
     * Marker type with no members; the selection listener casts it to ExplorerAdapterHolder to
     * reach the adapter.
     */
    public interface AdapterHolder {
    }

    /**
     * Bytes per binary gigabyte (2^30) as a float; byte counts are divided by it to get the
     * figures shown in each row.
     */
    private static final float ONE_GIGA_OCET = 1.0737418E09F;

    public final FileExplorerAdapter fileExplorerAdapter;

    public final Spinner sdcardSpinner;
    public final Context context;

    public final AdapterHolder adapterHolder;

    /**
     * Starts empty and is replaced on each refreshVolumes call; it keeps every listed volume,
     * including those whose StatFs failed and so have no spinner row.
     */
    public List<SdcardEntry> volumes;
    /**
     * Reset to false on each refresh; the first selection callback after that only sets it to
     * true, and later callbacks move the explorer root.
     */
    public boolean ignoreNextSelection;

    public SdcardSpinnerBinder(Spinner sdcardSpinner, FileExplorerAdapter fileExplorerAdapter) {
        this.sdcardSpinner = sdcardSpinner;
        this.fileExplorerAdapter = fileExplorerAdapter;
        this.adapterHolder = new ExplorerAdapterHolder(fileExplorerAdapter);

        // A null spinner leaves context null; refreshVolumes then returns at once, so nothing
        // reads it.
        context = sdcardSpinner != null ? sdcardSpinner.getContext() : null;
        volumes = Collections.emptyList();
    }

    /**
     * Returns null instead of throwing when the path cannot be measured, after logging and
     * reporting the error; the caller then gives that volume no row.
     */
    private static StatFs getStatFsFromSdcard(String path) {
        try {
            return new StatFs(path);
        } catch (Exception e) {
            Log.e("SdCardFormatter", StringHelpers.newBuilder("getStatFsFromSdcard, failed: ").append(e.getMessage()).toString(), e);
            AppUtils.Helpers.reportThrowable(e);
            return null;
        }
    }

    /**
     * With no spinner this does nothing, not even updating the explorer adapter. defaultOnly and
     * writeAccess go straight to listStorageVolumes to filter what is listed.
     */
    @SuppressWarnings("ConstantConditions")
    public void refreshVolumes(boolean defaultOnly, boolean writeAccess) {
        if (sdcardSpinner == null) {
            return;
        }
        volumes = AppUtils.Helpers.listStorageVolumes(context, defaultOnly, writeAccess);
        int nbVolumes = volumes.size();

        // Only set up the spinner when more than one storage volume is available
        if (nbVolumes > 1) {
            ignoreNextSelection = false;

            List<SdcardEntry> sdcardEntries = volumes;

            List<CharSequence> sCardX = new ArrayList<>();
            // The volume of each spinner row: a volume whose StatFs fails has no row.
            final List<SdcardEntry> rowEntries = new ArrayList<>();
            Context context = this.context;
            // Theme colours are resolved as strings so they can be placed in the HTML font tags
            // below.
            String strTextColor = ViewUtils2.resolveStringAttr(context, R.attr.text_color);
            String strTextHighlightColor = ViewUtils2.resolveStringAttr(context, androidx.preference.R.attr.colorAccent);

            for (SdcardEntry entry : sdcardEntries) {
                String storagePath = entry.path.getPath();

                if (entry.type == SdcardType.REMOVABLE && AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT) && !AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    // On Android 4.4, keep only the part of the path before the app-specific directory
                    int pos = storagePath.indexOf("/Android/data/");
                    // Example: /storage/sdcard1/Android/data/pkg/files is cut to /storage/sdcard1,
                    // so StatFs measures the whole card rather than the app folder.
                    if (pos > -1) {
                        storagePath = storagePath.substring(0, pos);
                    }
                }
                StatFs statFs = getStatFsFromSdcard(storagePath);

                if (statFs != null) {
                    String strUsedStorage;
                    {
                        long currentSpace;
                        // The long getters exist only from API 18; older levels only have the int
                        // versions.
                        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                            currentSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                        } else {
                            // Boxing to Long makes this a long multiplication; multiplying the two
                            // ints directly would overflow once the size passes 2 GiB.
                            currentSpace = Long.valueOf(statFs.getBlockSize()) * Long.valueOf(statFs.getAvailableBlocks());
                        }
                        // Holds free space in GiB: for example, 2,097,152 free blocks of 4096
                        // bytes give 8589934592 / 2^30 = 8.0.
                        float usedGigaOctets = (float) currentSpace / ONE_GIGA_OCET;

                        long maxSpace;
                        if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                            maxSpace = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
                        } else {
                            maxSpace = Long.valueOf(statFs.getBlockSize()) * Long.valueOf(statFs.getBlockCount());
                        }
                        float totalGigaOctets = (float) maxSpace / ONE_GIGA_OCET;
                        // The row reads "label - used / total". The label is the internal-memory
                        // or removable-card string, or else the folder name, and it is
                        // HTML-escaped because the whole string goes through Html.fromHtml. The
                        // first number is total minus free, so 32 GiB total with 8 GiB free shows
                        // 24.00 and 32.00, formatted in the default locale, where the decimal mark
                        // may be a comma.
                        strUsedStorage = StringHelpers.builderOf("<small><font color=\"", strTextColor, "\">")
                                .append(StringUtils.escapeHtml(entry.type == SdcardType.DEFAULT ? context.getString(R.string.internal_memory) : (entry.type == SdcardType.REMOVABLE ? context.getString(R.string.removable_sd) : entry.path.getName())))
                                .append("</font><font color=\"").append(strTextHighlightColor).append("\"> - ")
                                .append(String.format(Locale.getDefault(), "%.2f", totalGigaOctets - usedGigaOctets)).append(" ")
                                .append(context.getString(R.string.gigaoctet)).append(" / ").append(String.format(Locale.getDefault(), "%.2f", totalGigaOctets))
                                .append("</font></small>")
                                .toString();
                    }
                    Spanned spanned = Html.fromHtml(strUsedStorage);
                    sCardX.add(spanned);
                    // Added together with its label so that positions in sCardX and rowEntries
                    // stay aligned; the listener looks up rowEntries by spinner position.
                    rowEntries.add(entry);
                }
            }
            // Set up the ArrayAdapter
            @SuppressLint("WrongConstant") ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                    sCardX);
            // Specify the layout to use when the list of choices appears
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            sdcardSpinner.setAdapter(spinnerAdapter);

            sdcardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                    AdapterHolder options = adapterHolder;
                    // The first callback, which the spinner fires for its initial selection after
                    // the adapter is set, only sets the flag. Later picks set the explorer root to
                    // the chosen volume and clear any multi-selection left from the old root.
                    if (options != null && ignoreNextSelection) {
                        SdcardEntry sdcardEntry = rowEntries.get(position);
                        FileExplorerAdapter sdCardExplorerAdapter = ((ExplorerAdapterHolder) options).adapter;
                        sdCardExplorerAdapter.setRoot(sdcardEntry.path);
                        sdCardExplorerAdapter.multiSelector.clearSelection();
                    } else {
                        ignoreNextSelection = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
        // The spinner is shown only when more than one volume was listed, and hidden otherwise.
        ViewUtils2.setVisibilityFlag(sdcardSpinner, volumes.size() > 1);

        FileExplorerAdapter explorerAdapter = fileExplorerAdapter;
        // The explorer gets the full volume list, not only the volumes that have rows, and its
        // refresh is posted to the activity's UI thread.
        explorerAdapter.sdcardEntries = volumes;
        explorerAdapter.activity.runOnUiThread(new RefreshAdapterRunnable(explorerAdapter));
    }

}
