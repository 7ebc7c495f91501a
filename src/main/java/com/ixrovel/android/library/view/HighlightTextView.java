/*
 * Text view that draws a mark for each layout line before the text itself: a side bar, an
 * underline or a strike-through line, chosen by the HighlightStyle. The drawing objects are
 * created in onAttachedToWindow and used by onDraw, so the view must be attached before it draws;
 * both steps are skipped in edit mode. For right-to-left paragraphs the marks are shifted to
 * follow the line's text.
 */
package com.ixrovel.android.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.util.ViewUtils2;
import app.ui.util.ViewUtils;

import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class HighlightTextView extends AppCompatTextView {

    public HighlightStyle style;
    public int highlightColor;
    public Paint strokePaint;
    public int markWidth;
    public int markInset;
    public Rect lineBounds;

    public HighlightTextView(Context context) {
        super(context);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            markWidth = ViewUtils.dpToPx(4);
            markInset = ViewUtils.dpToPx(8);

            strokePaint = new Paint();
            strokePaint.setStrokeWidth(2.f);
            lineBounds = new Rect();
            // TEXT_DIRECTION_ANY_RTL makes a paragraph right-to-left when it contains any strong
            // right-to-left character, which decides the paragraph direction that onDraw reads.
            setTextDirection(TEXT_DIRECTION_ANY_RTL);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The paint color is set for every style except STYLE_HIGHLIGHT, which also has no
            // case in the switch below and so draws no mark here.
            if (style != HighlightStyle.STYLE_HIGHLIGHT) {
                strokePaint.setColor(highlightColor);
            }
            Layout layout = getLayout();
            if (layout != null) {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    canvas.save();
                    int direction = layout.getParagraphDirection(i);
                    // A side mark in a left-to-right paragraph is placed without the left padding,
                    // while every other case starts at the padding; getParagraphDirection returns
                    // 1 or -1.
                    canvas.translate((style == HighlightStyle.STYLE_SIDE_MARK && direction >= 0) ? 0 : getPaddingLeft(), getPaddingTop());
                    layout.getLineBounds(i, lineBounds);
                    int writingDirection = layout.getParagraphDirection(i);
                    int indent = 0;
                    if (style != null) {
                        int width = getMeasuredWidth();
                        boolean rtl = writingDirection < 0;
                        if (rtl && style != HighlightStyle.STYLE_SIDE_MARK) {
                            // Right-to-left text ends at the right edge, so the mark is shifted by
                            // the unused width: a 500 px view with a 320 px line gives an indent
                            // of 180.
                            indent = (int) (width - layout.getLineWidth(i));
                        }
                        switch (style) {
                            case STYLE_SIDE_MARK:
                                strokePaint.setStyle(Paint.Style.FILL);
                                if (rtl) {
                                    // In right-to-left paragraphs the bar sits markInset from the
                                    // right edge and is markWidth wide.
                                    int inset = width - markInset;
                                    canvas.drawRect(inset - markWidth, lineBounds.top, inset, lineBounds.bottom, strokePaint);
                                } else {
                                    int inset = lineBounds.left - markInset + indent;
                                    canvas.drawRect(inset, lineBounds.top, markWidth, lineBounds.bottom, strokePaint);
                                }
                                break;
                            case STYLE_UNDERLINE:
                                strokePaint.setStyle(Paint.Style.STROKE);
                                canvas.drawLine(lineBounds.left + indent, layout.getLineBaseline(i) + 2, lineBounds.left + layout.getLineWidth(i) + indent, layout.getLineBaseline(i) + 2, strokePaint);
                                break;
                            case STYLE_STRIKETHROUGH:
                                strokePaint.setStyle(Paint.Style.STROKE);
                                // This is the midpoint of the line box: for example, top 40 and
                                // bottom 80 give 60, and the line is then drawn 2 px lower.
                                int y = lineBounds.top + (lineBounds.bottom - lineBounds.top) / 2;
                                canvas.drawLine(lineBounds.left + indent, y + 2, lineBounds.left + layout.getLineWidth(i) + indent, y + 2, strokePaint);
                                break;
                        }
                    }

                    canvas.restore();
                }
            }
        }
        // The text is drawn last so it stays on top of the marks.
        super.onDraw(canvas);
    }

    @Override
    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setHighlightStyle(HighlightStyle highlightStyle) {
        this.style = highlightStyle;
    }

    public void updateTextColor() {
        int textColor = ViewUtils2.resolveColorAttr(getContext(), R.attr.text_color);
        setTextColor(textColor);
    }
}
