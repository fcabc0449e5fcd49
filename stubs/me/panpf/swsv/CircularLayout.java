// Stand-in for SpiderWebScoreView (me.panpf.swsv.CircularLayout): places its children evenly on a circle, the
// first at the top, going clockwise.
package me.panpf.swsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CircularLayout extends ViewGroup {
    public CircularLayout(Context context) {
        this(context, null);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        float cx = (r - l) / 2f, cy = (b - t) / 2f;
        for (int i = 0; i < n; i++) {
            android.view.View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            float radius = Math.min(cx - w / 2f, cy - h / 2f);
            double angle = 2 * Math.PI * i / n - Math.PI / 2;
            int x = (int) (cx + radius * Math.cos(angle) - w / 2f), y = (int) (cy + radius * Math.sin(angle) - h / 2f);
            child.layout(x, y, x + w, y + h);
        }
    }
}
