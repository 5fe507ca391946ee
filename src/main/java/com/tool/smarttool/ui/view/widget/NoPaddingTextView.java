/*
 * A text view that sizes and draws itself to the tight ink bounds of its text, leaving out padding
 * and the font's spare space above and below the glyphs. Each measure and each draw recomputes the
 * bounds from the current text into one shared Rect. Drawing then shifts the text so its inked box
 * starts at the view's top-left corner.
 */
package com.tool.smarttool.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoPaddingTextView extends AppCompatTextView {

    private Paint paint;
    //文本的外接矩形
    private Rect textBounds;

    public NoPaddingTextView(Context context) {
        super(context);
        paint = getPaint();
        textBounds = new Rect();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = getPaint();
        textBounds = new Rect();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = getPaint();
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds();
        // Replaces super's size with the bounds' width and height, ignoring padding and the
        // measure spec. For example, bounds (2,-30,50,8) give 48 by 38.
        setMeasuredDimension(textBounds.right - textBounds.left, textBounds.bottom - textBounds.top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super is not called, so TextView's own text drawing is skipped and only the string drawn
        // here appears.
        drawContent(canvas);
    }

    private String measureTextBounds() {
        String content = getText().toString();
        int length = content.length();
        // The bounds are relative to a baseline at x 0, so top is normally negative for glyphs
        // above the baseline and left can be nonzero.
        paint.getTextBounds(content, 0, length, textBounds);

        //空文本时宽度为0
        if (length == 0) {
            textBounds.right = textBounds.left;
        }

        return content;
    }

    private void drawContent(Canvas canvas) {
        // Measured again here because the offset below moves the shared textBounds.
        String content = measureTextBounds();
        int tempLeft = textBounds.left;
        int tempBottom = textBounds.bottom;
        //left和top都变成0
        textBounds.offset(-textBounds.left, -textBounds.top);

        // getPaint returns the view's own paint, so these settings stay on it.
        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());
        // An x of -left puts the leftmost ink at 0, and the y works out to -top. With bounds
        // (2,-30,50,8) the baseline lands at 30 and the ink spans 0 to 38, matching the measured
        // size.
        canvas.drawText(content, -tempLeft, textBounds.bottom - tempBottom, paint);
    }
}
