// Stand-in for BubbleNavigation (com.gauravk.bubblenavigation.BubbleToggleView): one item of the bar, holding the
// views the layout puts in it; shown selected while active.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleToggleView extends FrameLayout {
    public BubbleToggleView(Context context) {
        this(context, null);
    }

    public BubbleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
