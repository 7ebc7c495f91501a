package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * A toast-like popup over a view: its first line shows a short text (e.g. "5/12"); the lines
 * below it can be filled by the caller (the table-of-contents path while dragging the page bar).
 */
public class PopupToast {
    public final Context context;
    public final View anchorView;
    public final View contentView;
    public PopupWindow popupWindow;

    public PopupToast(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_toc_path, null);
    }

    /**
     * Shows the text for about durationMs milliseconds; a popup already shown is reused.
     */
    public void show(String text, int durationMs) {
        LinearLayout lines = (LinearLayout) this.contentView.findViewById(R.id.textViews);
        ((TextView) lines.getChildAt(0)).setText(text);
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        if (!this.popupWindow.isShowing() && this.anchorView != null && this.anchorView.getWindowToken() != null) {
            this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
        }
        scheduleHide(durationMs);
    }

    /**
     * Hides the popup after the delay; this base class leaves it shown until hide() is called.
     */
    public void scheduleHide(int durationMs) {
    }

    public void hide() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
