// Stand-in for SmileRating (com.hsalf.smilerating.SmileRating): five plain faces in a row, 0 (worst) to 4 (best);
// a tap selects one and tells the listeners (the rating level is the face + 1).
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {
    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Nothing here reads or sets this from outside; the library offers getSelectedSmile, getRating
     * and setSelectedSmile for that.
     */
    private int selected = -1;
    private OnSmileySelectionListener smileyListener;
    private OnRatingSelectedListener ratingListener;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileyListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) return true;
        int smiley = Math.max(0, Math.min(COUNT - 1, (int) (event.getX() * COUNT / getWidth())));
        boolean reselected = smiley == selected;
        selected = smiley;
        invalidate();
        if (smileyListener != null) smileyListener.onSmileySelected(smiley, reselected);
        if (ratingListener != null) ratingListener.onRatingSelected(smiley + 1, reselected);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) COUNT, radius = Math.min(slot, getHeight()) / 2f - 4;
        for (int i = 0; i < COUNT; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawCircle(slot * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
