/*
 * Tab strip whose default tab views are drawn in the app's regular font. The font is loaded
 * through Utils, built on the application context that Koin injects.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.talnenia.connect.utils.Utils

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class MyTabLayout : SmartTabLayout, KoinComponent {

    /**
     * Resolved lazily by Koin on first use, which here is the first default tab view created.
     */
    private val appContext: Context by inject()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun createDefaultTabView(title: CharSequence): TextView {
        val textView = super.createDefaultTabView(title)
        // A new Utils is built for each tab, with null as its second argument.
        textView.typeface = Utils(appContext,null).getRegularFont()
        return textView
    }
}
