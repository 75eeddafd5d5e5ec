// Stand-in for com.maggie.stroketextviewlibrary.StrokeTextView (not served): a TextView that
// draws its text with an outline - a stroke pass in the stroke colour, then the normal fill pass.
// The XML attributes app:stroke (width in pixels, default 6) and app:strokeColor (default black)
// are read from the AttributeSet by name, so no attrs.xml is needed.
package com.maggie.stroketextviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class StrokeTextView extends TextView {

    private float stroke = 6f;
    private int strokeColor = Color.BLACK;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("stroke".equals(name)) {
                    stroke = attrs.getAttributeFloatValue(i, stroke);
                } else if ("strokeColor".equals(name)) {
                    int colorRes = attrs.getAttributeResourceValue(i, 0);
                    strokeColor = colorRes != 0
                            ? ContextCompat.getColor(context, colorRes)
                            : Color.parseColor(attrs.getAttributeValue(i));
                }
            }
        }
        init();
    }

    /**
     * Applies the outline settings and redraws; called again after the text or its colour
     * changes.
     */
    public void init() {
        TextPaint paint = getPaint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null && stroke > 0) {
            TextPaint paint = getPaint();
            int fillColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getVerticalOffset(layout));
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        }
        super.onDraw(canvas);
    }

    /**
     * Where the text block starts inside the padded box, by the vertical gravity.
     */
    private int getVerticalOffset(Layout layout) {
        int space = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (space <= 0 || gravity == Gravity.TOP) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? space : space / 2;
    }
}
