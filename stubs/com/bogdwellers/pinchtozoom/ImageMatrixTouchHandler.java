// Stand-in for PinchToZoom (com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler): on an ImageView, two fingers zoom
// the image and one finger drags it, through the view's image matrix.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private final ScaleGestureDetector scaleDetector;
    private ImageView view;
    private float lastX, lastY;

    public ImageMatrixTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Matrix matrix = new Matrix(view.getImageMatrix());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                view.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof ImageView)) return false;
        view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector.onTouchEvent(event);
        // Dragging and zooming here have no bounds, so the image can move past its edges, unlike
        // the library, which keeps it within limits.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            Matrix matrix = new Matrix(view.getImageMatrix());
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            view.setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
