/*
 * A vertical layout that shows a text view and a toggle button, clamping the text to
 * maxCollapsedLines and animating the layout height between the clamped and full text. setText
 * marks the view for measuring, and the next onMeasure measures the text with no line limit and
 * records its full height. If the text has more lines than the limit, onMeasure clamps it, shows
 * the button and records the clamped height. onClick flips the flag, saves it into an optional
 * shared SparseBooleanArray by position, and runs an ExpandAnimation between the recorded heights.
 * onFinishInflate must have found both child views before setText or onClick runs.
 */
package com.ms.square.android.expandabletextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.expandable.text.view.Drawables;
import app.res.expandable.text.view.Ids;
import app.res.expandable.text.view.Styleables;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    public TextView contentText;
    public ImageButton toggleButton;

    /**
     * Set by setText and cleared by the next onMeasure, so the two-pass measurement runs once per
     * text change.
     */
    public boolean needsMeasure = false;
    /**
     * Full laid-out height of all text lines plus the text view's compound padding, measured with
     * no line limit.
     */
    public int hiddenTextHeight;
    /**
     * Measured height of the whole view while the text is clamped; recorded only when expanded is
     * true.
     */
    public int expandedHeight;
    /**
     * When true, onMeasure clamps the text to maxCollapsedLines and the toggle shows
     * expandDrawable; listeners receive its negation.
     */
    public boolean expanded = true;
    public Drawable expandDrawable;
    public Drawable collapseDrawable;
    /**
     * True from a click until the animation ends; onInterceptTouchEvent returns it to swallow
     * touches meant for children.
     */
    public boolean animating;

    public int position;
    /**
     * Shared store keyed by position, so views reused across positions can restore their state;
     * missing keys read as true.
     */
    public SparseBooleanArray expandStates;
    public OnExpandStateChangeListener expandStateChangeListener;

    public int maxCollapsedLines;
    public int animDuration;
    public float animAlphaStart;
    /**
     * Height of the view minus the text view's height, captured after layout; subtracted from each
     * animated height to get the text's max height.
     */
    public int heightOffset;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.ExpandableTextView);
        // Defaults are 8 lines, 300 ms and a starting alpha of 0.7.
        maxCollapsedLines = typedArray.getInt(Styleables.ExpandableTextView_maxCollapsedLines, 8);
        animDuration = typedArray.getInt(Styleables.ExpandableTextView_animDuration, 300);
        animAlphaStart = typedArray.getFloat(Styleables.ExpandableTextView_animAlphaStart, 0.7f);
        expandDrawable = typedArray.getDrawable(Styleables.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(Styleables.ExpandableTextView_collapseDrawable);
        if (expandDrawable == null) {
            expandDrawable = context.getResources().getDrawable(Drawables.ic_expand_small_holo_light, context.getTheme());
        }
        if (collapseDrawable == null) {
            collapseDrawable = context.getResources().getDrawable(Drawables.ic_collapse_small_holo_light, context.getTheme());
        }
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateChangeListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        // readAttributes passes VERTICAL, so construction passes this check.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Sets the text to be displayed and prepares the view to show its content.
     *
     * @param text The text to display
     */
    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        contentText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets the text and the expand state to be displayed.
     *
     * @param text         The text to display
     * @param expandStates The stored expand states, keyed by position
     * @param position     The key of this view's state in expandStates
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;
        // Absent positions default to true, which means clamped.
        boolean expanded = expandStates.get(position, true);
        // Stops an animation left running by this view's previous content before its state is
        // replaced.
        clearAnimation();
        this.expanded = expanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // Drops the fixed height left by an earlier ExpandAnimation so the view wraps its new
        // content; layout params must already exist.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // The button is GONE when the text fits, so taps on the text then do nothing.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }
        expanded = !expanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }

        animating = true;
        Animation animation;
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), expandedHeight);
        } else {
            // Unclamped target is the current height plus the gap between full and current text
            // height: view 200, text 160, full text 400 gives 440.
            animation = new ExpandAnimation(this, getHeight(),
                    getHeight() + hiddenTextHeight - contentText.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentText.setAlpha(animAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The height set by the last frame stays in the layout params after the animation
                // is cleared.
                clearAnimation();
                animating = false;
                if (expandStateChangeListener != null) {
                    // Passes the negation, so true is reported when the text is now unclamped.
                    expandStateChangeListener.onExpandStateChanged(contentText, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void onFinishInflate() {
        contentText = (TextView) findViewById(Ids.expandable_text);
        // Taps on the text toggle the same way as taps on the button.
        contentText.setOnClickListener(this);
        toggleButton = (ImageButton) findViewById(Ids.expand_collapse);
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        toggleButton.setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // While an animation is running, to prevent erratic show and hide behavior
        // the user inputs are intercepted and ignored
        return animating;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ordinary measures, including those requested by each animation frame, skip the line
        // counting and leave the clamp as is.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;

        // Measure with infinite many lines
        toggleButton.setVisibility(View.GONE);
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // No need for expand-collapse if line count is within maxCollapsedLines
        int lineCount = contentText.getLineCount();
        // Text that fits leaves the button GONE and hiddenTextHeight unchanged.
        if (lineCount <= maxCollapsedLines) {
            return;
        }

        // Obtain full text height
        int textHeight = contentText.getLayout().getLineTop(contentText.getLineCount());
        // Add paddings of TextView if exist
        int paddingTop = contentText.getCompoundPaddingTop();
        int paddingBottom = contentText.getCompoundPaddingBottom();
        hiddenTextHeight = textHeight + paddingTop + paddingBottom;

        // Measure again with line collapsed
        if (expanded) {
            // When the flag is false the text stays unlimited, so the second pass measures the
            // full height.
            contentText.setMaxLines(maxCollapsedLines);
        }
        toggleButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // Record the space around the text and the measured height
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = getHeight() - contentText.getHeight();
                }
            });
            // This clamped height is the target when a click sets expanded back to true.
            expandedHeight = getMeasuredHeight();
        }
    }

    /**
     * Each frame linearly interpolates the target view's height and sets it as a fixed layout
     * height.
     */
    public class ExpandAnimation extends Animation {
        public final View targetView;
        public final int startHeight;
        public final int endHeight;

        public ExpandAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Start 200, end 440 at interpolated time 0.5 gives 120 + 200 = 320.
            int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            contentText.setMaxHeight(newHeight - heightOffset);
            // Fades the text from animAlphaStart up to 1; skipped when the start alpha is already
            // 1.
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                contentText.setAlpha((1.0f - animAlphaStart) * interpolatedTime + animAlphaStart);
            }
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that the animation changes the view's bounds.
            return true;
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
