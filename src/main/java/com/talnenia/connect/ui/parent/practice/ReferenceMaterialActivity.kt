/*
 * Shows reference material for one subtopic as tabs. onCreate sets the toolbar title and back
 * action, then reads the subtopic string from the launching intent under the key in ARG_CAUGHT.
 * setTabsForAnalysis builds a ReferenceMaterialPager for that subtopic and attaches it to the
 * ViewPager. It then links the TabLayout to the pager and hides the progress bar.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.alvalix.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentFragment
import com.talnenia.connect.ui.parent.practice.referencefragment.ContentVideosFragment
import com.talnenia.connect.views.practice.ReferenceMaterialPager

class ReferenceMaterialActivity : AppCompatActivity() {
    /**
     * Intent extra key for the subtopic; the same key is used when packing the tab fragments'
     * argument bundles.
     */
    private val ARG_CAUGHT = "subtopic"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_parent)

        //setting toolbar
        findViewById<TextView>(R.id.tvToolbarHeading).apply {
            this.text = "Reference Material"
        }
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Calls the activity's own back handling, so the toolbar button behaves like the
            // system back key.
            super.onBackPressed()
        }
        val subtopic= intent.getStringExtra(ARG_CAUGHT)
        setTabsForAnalysis(subtopic)
    }
    private fun setTabsForAnalysis(subtopic:String) {
        val pages = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(this)
            .add(
                R.string.videos, ContentVideosFragment::class.java,
                com.ogaclejapan.smarttablayout.utils.v4.Bundler()
                    .putString(ARG_CAUGHT, subtopic).get()
            )
            .add(
                R.string.contents, ContentFragment::class.java,
                com.ogaclejapan.smarttablayout.utils.v4.Bundler()
                    .putString(ARG_CAUGHT, subtopic).get()
            )

        val adapter = ReferenceMaterialPager(
            supportFragmentManager,
            subtopic
        )
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapter
        val viewPagerTab = findViewById<TabLayout>(R.id.vpRefTabs)
        // setupWithViewPager builds the tabs from the adapter already on the pager, so the adapter
        // must be assigned first.
        viewPagerTab.setupWithViewPager(findViewById(R.id.viewpager))
        findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE
    }
}
