// Stand-in for SpiderWebScoreView (me.panpf.swsv.SpiderWebScoreView): a plain spider web with one spoke per score
// and the scores' polygon, each score drawn as its share of the maximum.
package me.panpf.swsv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a single grey outer web with spokes and a fixed blue score polygon, unlike the library's
 * view, which also draws nested inner rings.
 */
public class SpiderWebScoreView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxScore = 1f;
    private float[] scores = new float[0];

    public SpiderWebScoreView(Context context) {
        this(context, null);
    }

    /**
     * The library's own XML attributes are not read here.
     */
    public SpiderWebScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setScores(float maxScore, float[] scores) {
        this.maxScore = maxScore;
        this.scores = scores;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = scores.length;
        if (n < 3 || maxScore <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) - 4;
        Path web = new Path(), shape = new Path();
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n - Math.PI / 2;
            float x = (float) Math.cos(angle), y = (float) Math.sin(angle);
            float share = Math.max(0, Math.min(1, scores[i] / maxScore));
            if (i == 0) web.moveTo(cx + x * radius, cy + y * radius); else web.lineTo(cx + x * radius, cy + y * radius);
            if (i == 0) shape.moveTo(cx + x * radius * share, cy + y * radius * share);
            else shape.lineTo(cx + x * radius * share, cy + y * radius * share);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(cx, cy, cx + x * radius, cy + y * radius, paint);
        }
        web.close();
        shape.close();
        canvas.drawPath(web, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 30, 136, 229));
        canvas.drawPath(shape, paint);
    }
}
