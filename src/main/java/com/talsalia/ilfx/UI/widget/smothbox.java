/*
 * A 20dp round Checkable view drawn entirely in onDraw from its padded content area. setChecked
 * and toggle only store the flag and request a redraw. The next onDraw reads the flag and draws
 * either a thin ring or a filled disc with a tick path, both sized from the smaller content side.
 */
package com.talsalia.ilfx.UI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: an empty grey circle when unchecked, a filled circle with a white tick when
 * checked. It takes no clicks itself, so a tap falls through to the row that holds it.
 */
public class smothbox extends View implements Checkable {

    /**
     * Only state of the view: onDraw reads it to pick the branch, and setChecked is the single
     * place that writes it.
     */
    private boolean mChecked;
    /**
     * One Paint shared by both branches, so each branch sets style, stroke width and colour again
     * before drawing; skipping one would carry over the last frame's setting.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mTickPath = new Path();

    public smothbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal values return without invalidate, so repeated setChecked calls from list binding
        // cost no redraw.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp converted to pixels for the current density, e.g. 40px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        // resolveSize keeps 20dp when unconstrained, shrinks it to an AT_MOST limit below it, and
        // takes the parent's size under EXACTLY.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side keeps the circle inside a non-square view; when padding uses up the
        // view, size is zero or less and nothing is drawn.
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float stroke = size / 12;
        // Worked example, size 60: stroke 5, radius 25, so the ring's outer edge sits at 27.5,
        // inside the 30 half-side.
        float radius = size / 2 - stroke;
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#2B7BD6"));
            // The filled disc uses the full half-size, not radius, so it is slightly larger than
            // the unchecked ring.
            canvas.drawCircle(cx, cy, size / 2, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.5f);
            mPaint.setColor(Color.WHITE);
            mTickPath.reset();
            // Tick points scale with radius; for radius 25 they are (cx-12.5, cy), (cx-2.5,
            // cy+10), (cx+13.75, cy-8.75).
            mTickPath.moveTo(cx - radius * 0.5f, cy);
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            mTickPath.lineTo(cx + radius * 0.55f, cy - radius * 0.35f);
            canvas.drawPath(mTickPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#BBBBBB"));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
