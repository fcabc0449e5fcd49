/*
 * Text view that applies the app's regular font in every constructor. When the stored darkTheme
 * preference is true, it also sets the text colour to white; when the preference is absent, it is
 * read as false.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.Utils

class RegularTextView : TextView {
    constructor(context: Context) : super(context) {
        // This runs after the super constructor has applied the XML attributes, so in dark theme
        // it overrides any textColor set in the layout.
        if(Prefs.getBoolean("darkTheme", false))
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        this.typeface = Utils(context,null).getRegularFont()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if(Prefs.getBoolean("darkTheme", false))
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        this.typeface = Utils(context,null).getRegularFont()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        if(Prefs.getBoolean("darkTheme", false))
            this.setTextColor(ContextCompat.getColor(context, R.color.white))
        this.typeface = Utils(context,null).getRegularFont()
    }


}
