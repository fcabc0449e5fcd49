/*
 * A TextView that always uses the bold font from Utils and switches to white text when the
 * darkTheme preference is on. Each of the three constructors repeats the same two steps after the
 * superclass setup.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alvalix.talnenia.R
import com.talnenia.connect.utils.Utils

class BoldTextView : TextView {

    constructor(context: Context) : super(context) {
        // The default is false, so with no stored preference the color from attributes or style is
        // left as is.
        if (com.pixplicity.easyprefs.library.Prefs.getBoolean("darkTheme", false)) {
            this.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }

        // Utils is built with a null second argument here, and only its boldFont is used.
        val utils = Utils(context, null)
        typeface = utils.boldFont
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (com.pixplicity.easyprefs.library.Prefs.getBoolean("darkTheme", false)) {
            this.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }

        val utils = Utils(context, null)
        typeface = utils.boldFont
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The same two steps apply to views created with a default style attribute.
        if (com.pixplicity.easyprefs.library.Prefs.getBoolean("darkTheme", false)) {
            this.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        }

        val utils = Utils(context, null)
        typeface = utils.boldFont
    }
}
