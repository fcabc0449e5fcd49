// Stand-in for RoundedHorizontalProgressBar (com.sasank.roundedhorizontalprogress): a plain horizontal progress bar
// whose track and progress colours can be set.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {
    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    public void setProgressColors(int backgroundColor, int progressColor) {
        setProgressBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        setProgressTintList(ColorStateList.valueOf(progressColor));
    }
}
