// Stand-in for TutoShowcase (com.github.florent37.tutoshowcase.TutoShowcase): shows a tutorial layout over the
// activity, dimmed, fading in when animated; a tap anywhere closes it and tells the listener.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TutoShowcase {
    public interface Listener {
        void onDismissed();
    }

    private final Activity activity;
    private final FrameLayout container;
    private Listener listener;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.argb(180, 0, 0, 0));
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, container, true);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fitsSystemWindows) {
        container.setFitsSystemWindows(fitsSystemWindows);
        return this;
    }

    /**
     * The view id is kept but never used; the library highlights that view, while here only the
     * whole layout is shown.
     */
    public ViewActions on(int viewId) {
        return new ViewActions(viewId);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == null) return;
        parent.removeView(container);
        if (listener != null) listener.onDismissed();
    }

    private void show(boolean animated, int duration) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            container.setAlpha(0f);
            container.animate().alpha(1f).setDuration(duration).start();
        }
    }

    /** What is shown on one view of the activity; here the whole tutorial layout is shown with it. */
    public final class ViewActions {
        private final int viewId;
        private boolean swipableLeft;
        private int duration = 300;
        private boolean animated = true;

        ViewActions(int viewId) {
            this.viewId = viewId;
        }

        /**
         * Only a flag here, so no swipe hint is drawn, unlike the library, which animates one.
         */
        public ViewActions displaySwipableLeft() {
            swipableLeft = true;
            return this;
        }

        public ViewActions duration(int duration) {
            this.duration = duration;
            return this;
        }

        public ViewActions animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public TutoShowcase show() {
            TutoShowcase.this.show(animated, duration);
            return TutoShowcase.this;
        }
    }
}
