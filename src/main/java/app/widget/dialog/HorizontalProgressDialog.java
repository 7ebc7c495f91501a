/*
 * Builds its own vertical layout of two horizontal bars and two text lines in onCreate, then
 * copies the stored progress values onto the new views. Until onCreate runs the view fields are
 * null, so setProgress only records the value; afterwards it also moves the main bar and
 * re-renders the text. The two text lines always show the second bar's secondary progress against
 * that bar's fixed max of 100.
 */
package app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog with a horizontal bar and a second bar (with its number and percentage) for
 * the part of the current item. Values set before the dialog is shown are kept in the fields and
 * applied when its views are made.
 */
public class HorizontalProgressDialog extends AlertDialog {

    public ProgressBar progressBar;
    public ProgressBar secondaryProgressBar;
    public TextView secondaryProgressNumber;
    public TextView secondaryProgressPercent;
    public int progress;
    /**
     * Shown as the second bar's secondary progress on a 0 to 100 scale, and only applied once, in
     * onCreate.
     */
    public int secondaryProgress;
    /**
     * Read only in onCreate, so changing it after the dialog is created does not reach the bar.
     */
    public int max = 100;
    public boolean indeterminate;

    public HorizontalProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: on a screen of density 2.0 this gives 32 px of padding on
        // each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        secondaryProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        secondaryProgressNumber = new TextView(context);
        secondaryProgressPercent = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(progressBar, params);
        layout.addView(secondaryProgressBar, params);
        layout.addView(secondaryProgressNumber, params);
        layout.addView(secondaryProgressPercent, params);
        // setView has to come before super.onCreate, which installs the dialog's content, so that
        // the custom layout becomes part of it.
        setView(layout);
        super.onCreate(savedInstanceState);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // With the max fixed at 100, the secondary value reads directly as a percentage.
        secondaryProgressBar.setMax(100);
        secondaryProgressBar.setSecondaryProgress(secondaryProgress);
        refreshProgress();
    }

    public void setProgress(int value) {
        progress = value;
        // Before onCreate there is no bar yet; the stored value is applied when the views are
        // made.
        if (progressBar != null) {
            progressBar.setProgress(value);
            refreshProgress();
        }
    }

    /** Shows the second bar's value as a number and a percentage. */
    public void refreshProgress() {
        // Also covers calls made before onCreate, when the text views do not exist yet.
        if (secondaryProgressBar == null) {
            return;
        }
        int value = secondaryProgressBar.getSecondaryProgress();
        int total = secondaryProgressBar.getMax();
        secondaryProgressNumber.setText(value + "/" + total);
        // Integer division truncates: 37 of 100 gives 37%, and a max of 0 shows 0% instead of
        // dividing by zero.
        secondaryProgressPercent.setText((total > 0 ? value * 100 / total : 0) + "%");
    }
}
