// Stand-in for BubbleNavigation (com.gauravk.bubblenavigation.BubbleNavigationConstraintView): a plain row of its
// BubbleToggleView children, one active; a tap on an item makes it active and tells the listener.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are laid out in a plain LinearLayout row with no bubble animation, not in a
 * ConstraintLayout as in the library.
 */
public class BubbleNavigationConstraintView extends LinearLayout {
    private final List<BubbleToggleView> items = new ArrayList<>();
    private BubbleNavigationChangeListener listener;
    private int currentActiveItem;

    public BubbleNavigationConstraintView(Context context) {
        this(context, null);
    }

    public BubbleNavigationConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof BubbleToggleView)) continue;
            final BubbleToggleView item = (BubbleToggleView) getChildAt(i);
            final int position = items.size();
            items.add(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentActiveItem(position);
                    if (listener != null) listener.onNavigationChanged(item, position);
                }
            });
        }
        setCurrentActiveItem(currentActiveItem);
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentActiveItem(int position) {
        currentActiveItem = position;
        for (int i = 0; i < items.size(); i++) items.get(i).setSelected(i == position);
    }
}
