/*
 * Draws a one-dp horizontal line under every visible RecyclerView child. The line is coloured from
 * the theme's separatorBg attribute and spans the list's width inside its left and right padding.
 */
package app.reader.drawer2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;
    public final int dividerHeight;

    public DividerItemDecoration(Context context) {
        // The colour is resolved once here, so a later theme change needs a new decoration.
        this.divider = new ColorDrawable(ViewUtils2.resolveColorAttr(context, R.attr.separatorBg));
        this.dividerHeight = AndroidUtils.dpToPx(context, 1);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int paddingLeft = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            // The line sits just below the child's bottom margin: a child bottom of 200 with
            // margin 8 fills y 208 up to 208 plus one dp in pixels.
            int bottom = childAt.getBottom() + layoutParams.bottomMargin;
            this.divider.setBounds(paddingLeft, bottom, width, bottom + this.dividerHeight);
            this.divider.draw(canvas);
        }
    }
}
