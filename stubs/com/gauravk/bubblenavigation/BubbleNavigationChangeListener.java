// Stand-in for BubbleNavigation (com.gauravk.bubblenavigation.BubbleNavigationChangeListener).
package com.gauravk.bubblenavigation;

import android.view.View;

public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
