/*
 * Stand-in for androidx.percentlayout.widget.PercentFrameLayout (the percentlayout library is not
 * served here): a FrameLayout whose children can take a fraction of its width. Only what the
 * project calls: LayoutParams.getPercentLayoutInfo().widthPercent.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params.percentInfo.widthPercent >= 0) {
                    // Unlike the library, which restores each child's original width after layout,
                    // this stub leaves the computed width in params.width.
                    params.width = Math.round(width * params.percentInfo.widthPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Fractions of the parent's size; a negative value leaves that dimension alone. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public final PercentLayoutInfo percentInfo = new PercentLayoutInfo();

        /**
         * Unlike the library's LayoutParams, this reads no percent attributes from XML, so
         * widthPercent stays -1 until code sets it.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }
    }
}
