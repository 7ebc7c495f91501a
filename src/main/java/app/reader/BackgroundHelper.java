/*
 * Sets one fixed drawable as the background of the given view, and does nothing when the view is
 * null.
 */
package app.reader;

import android.view.View;

import app.eula.BookFileManager;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class BackgroundHelper {
    public static void setBackground(View lockView) {
        String filename = BookFileManager.bookFileName;
        if (lockView != null) {
            lockView.setBackgroundResource(R.drawable.background_single_book);
        }
    }
}
