/*
 * Draws everything in onDraw from state that the setters replace and then invalidate. The column
 * count is the longest of the label list and the data lists, and the columns share the width
 * evenly. Each value is scaled against the largest value in all the lists, so every line shares
 * one y scale with 0 on the bottom grid line. Null lists are skipped and null values are drawn as
 * 0. An empty chart or a view too small for the margins draws nothing beyond the background.
 */
package com.talsalia.ilfx.UI.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Simple line chart: the bottom labels spread evenly over the width, one line per data list,
 * drawn in the colour at the same index of the colour array. With setShowPopup(1) each point's
 * value is written above it.
 */
public class LineView extends View {

    public static final int SHOW_POPUPS_ALL = 1;

    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
    /**
     * One default colour; with more lines than colours, the colours repeat by line index.
     */
    private int[] colorArray = {Color.parseColor("#5595FF")};
    private boolean drawDotLine = false;
    private int showPopupType = 0;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        dotPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#9B9A9B"));
        textPaint.setTextSize(sp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.parseColor("#EEEEEE"));
        gridPaint.setStrokeWidth(1);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList == null ? new ArrayList<String>() : bottomTextList;
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        // A null or empty array is accepted; onDraw then uses black.
        this.colorArray = colorArray;
        invalidate();
    }

    /** true: the points of a line are joined; false: only the points are drawn. */
    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    /** 1 (SHOW_POPUPS_ALL): the value of every point is written above it; other values: none. */
    public void setShowPopup(int popupType) {
        this.showPopupType = popupType;
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        this.dataLists = dataLists == null ? new ArrayList<ArrayList<Integer>>() : dataLists;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height falls back to 160dp when the parent leaves it open or allows more; width takes
        // what the parent gives.
        int height = resolveSize((int) dp(160), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Columns come from labels or the longest list: 7 labels and a list of 9 values give 9
        // columns, the last two without labels.
        int columns = bottomTextList.size();
        for (ArrayList<Integer> list : dataLists) {
            if (list != null && list.size() > columns) {
                columns = list.size();
            }
        }
        if (columns == 0) {
            return;
        }
        float left = getPaddingLeft() + dp(16);
        float right = getWidth() - getPaddingRight() - dp(16);
        float top = getPaddingTop() + dp(20);
        float textHeight = textPaint.getTextSize();
        // Leaves a strip below the plot for the labels: the text size plus 8dp.
        float bottom = getHeight() - getPaddingBottom() - textHeight - dp(8);
        // A zero or negative plot area means nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // E.g. left 40px, right 440px and 5 columns give step 100, so x = 40, 140, 240, 340, 440;
        // a single column has no step and is centred.
        float step = columns > 1 ? (right - left) / (columns - 1) : 0;

        int max = 0;
        for (ArrayList<Integer> list : dataLists) {
            if (list == null) {
                continue;
            }
            for (Integer v : list) {
                if (v != null && v > max) {
                    max = v;
                }
            }
        }
        // Keeps the division below from dividing by zero when no value is above 0.
        if (max == 0) {
            max = 1;
        }

        // horizontal grid lines and the bottom labels
        for (int i = 0; i <= 4; i++) {
            // Five lines at quarters of the plot height: the top one marks max and the bottom one
            // marks 0.
            float y = top + (bottom - top) * i / 4;
            canvas.drawLine(left, y, right, y, gridPaint);
        }
        for (int i = 0; i < bottomTextList.size(); i++) {
            float x = columns > 1 ? left + step * i : (left + right) / 2;
            // Labels sit 4dp above the bottom padding, under the plot.
            canvas.drawText(bottomTextList.get(i), x, getHeight() - getPaddingBottom() - dp(4), textPaint);
        }

        float radius = dp(3);
        for (int l = 0; l < dataLists.size(); l++) {
            ArrayList<Integer> list = dataLists.get(l);
            if (list == null) {
                continue;
            }
            int color = colorArray != null && colorArray.length > 0
                    ? colorArray[l % colorArray.length] : Color.BLACK;
            linePaint.setColor(color);
            dotPaint.setColor(color);
            // The previous point of the same line, read only when i > 0.
            float prevX = 0, prevY = 0;
            for (int i = 0; i < list.size(); i++) {
                int value = list.get(i) == null ? 0 : list.get(i);
                float x = columns > 1 ? left + step * i : (left + right) / 2;
                // E.g. top 50, bottom 250, max 80 and value 20 give y = 250 - 200 * 20 / 80 = 200.
                float y = bottom - (bottom - top) * value / max;
                if (drawDotLine && i > 0) {
                    canvas.drawLine(prevX, prevY, x, y, linePaint);
                }
                canvas.drawCircle(x, y, radius, dotPaint);
                if (showPopupType == SHOW_POPUPS_ALL) {
                    // textPaint is shared with the labels, so its grey is restored after each
                    // value.
                    int oldColor = textPaint.getColor();
                    textPaint.setColor(color);
                    canvas.drawText(String.valueOf(value), x, y - radius - dp(4), textPaint);
                    textPaint.setColor(oldColor);
                }
                prevX = x;
                prevY = y;
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
