/*
 * Paints the whole view in a background colour, then draws a filled triangle on top in the paint
 * colour, with the corners chosen by an integer orientation code. Each constructor sets the
 * colours and orientation, from XML attributes or fixed defaults, and then calls initPaints.
 * initPaints must run after the colour fields are set, because it copies them into the two Paint
 * objects. setPaintColor updates the paint in place, while setOrientation only stores the code,
 * which onDraw reads the next time it runs.
 */
package com.elmetia.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elmetia.android.R;

public class TriangularView extends View {

    Paint strokePaint;
    Paint fillPaint;
    /**
     * Reused and reset on every draw, so onDraw allocates no new Path.
     */
    Path path = new Path();

    /**
     * onDraw handles codes 0, 1, 10, 11 and 21; any other code leaves the path empty, so only the
     * background is drawn.
     */
    private int orientation;
    private int paintColor;
    private int backgroundColor;

    public TriangularView(Context context) {
        super(context);
        // Without attributes, orientation defaults to 1. When attributes are given and omit
        // orientation, it falls back to 0. The colours take the attributes' defaults.
        orientation = 1;
        paintColor = Color.BLACK;
        backgroundColor = Color.WHITE;
        initPaints();
    }

    public TriangularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a  = context.obtainStyledAttributes(attrs, R.styleable.TriangularView, 0, 0);
        try {
            // Without this attribute the orientation is 0, which gives the wedge in the
            // bottom-right corner.
            orientation = a.getInteger(R.styleable.TriangularView_triangleOrientation, 0);
            paintColor = a.getColor(R.styleable.TriangularView_trianglePaintColor, Color.BLACK);
            backgroundColor = a.getColor(R.styleable.TriangularView_triangleBackgroundColor, Color.WHITE);
        } finally {
            a.recycle();
        }
        initPaints();
    }

    public TriangularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a  = context.obtainStyledAttributes(attrs, R.styleable.TriangularView, 0, 0);
        try {
            orientation = a.getInteger(R.styleable.TriangularView_triangleOrientation, 0);
            paintColor = a.getColor(R.styleable.TriangularView_trianglePaintColor, Color.BLACK);
            backgroundColor = a.getColor(R.styleable.TriangularView_triangleBackgroundColor, Color.WHITE);
        } finally {
            a.recycle();
        }
        initPaints();
    }

    /**
     * Builds both paints from the current colour fields; setPaintColor replaces only the stroke
     * paint's colour afterwards.
     */
    public void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        // With FILL style this paint fills the triangle, so the stroke width and cap have no
        // visible effect on the closed shape.
        strokePaint.setStyle(Paint.Style.FILL);
        // Both branches end with the paint set to paintColor, and likewise for the background
        // below.
        if (paintColor != Color.BLACK) {
            strokePaint.setColor(paintColor);
        } else {
            strokePaint.setColor(Color.BLACK);
        }
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        if (backgroundColor != Color.WHITE) {
            fillPaint.setColor(backgroundColor);
        } else {
            fillPaint.setColor(Color.WHITE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Measured size, so the shape scales with the view; half-heights use integer division,
        // e.g. a height of 41 gives 20.
        int measuredHeight = this.getMeasuredHeight();
        int measuredWidth = this.getMeasuredWidth();

        canvas.drawRect(0, 0, measuredWidth, measuredHeight, fillPaint);

        path.reset();
        // For a 100x40 view, code 11 gives (0,0),(100,0),(100,20); 10 gives
        // (0,20),(100,40),(0,40); 1 gives (0,0),(0,20),(100,0); 21 gives a downward point
        // (0,0),(50,20),(100,0); 0 gives (0,40),(100,20),(100,40).
        if (orientation == 11) {
            path.moveTo(0, 0);
            path.lineTo(measuredWidth, 0);
            path.lineTo(measuredWidth, measuredHeight / 2);
        } else if (orientation == 10) {
            path.moveTo(0, measuredHeight / 2);
            path.lineTo(measuredWidth, measuredHeight);
            path.lineTo(0, measuredHeight);
        } else if (orientation == 1) {
            path.moveTo(0, 0);
            path.lineTo(0, measuredHeight / 2);
            path.lineTo(measuredWidth, 0);
        } else if (orientation == 21) {
            path.moveTo(0, 0);
            path.lineTo(measuredWidth/2, measuredHeight / 2);
            path.lineTo(measuredWidth, 0);
        } else if (orientation == 0) {
            path.moveTo(0, measuredHeight);
            path.lineTo(measuredWidth, measuredHeight / 2);
            path.lineTo(measuredWidth, measuredHeight);
        }
        // Closing adds the third edge back to the first point.
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    public void setPaintColor(int id) {
        // The argument is a colour resource id, resolved against the view's context.
        paintColor = ContextCompat.getColor(getContext(), id);
        if (strokePaint != null) {
            strokePaint.setColor(paintColor);
        }
    }

    /**
     * The new code is stored only; the view does not redraw here.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
