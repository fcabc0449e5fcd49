/*
 * Hosts a two-tab pager for one chapter's in-depth analysis, with a conceptual tab and a
 * recommendations tab, each a fragment built by the pager adapter. onCreate inflates the layout
 * and sets up the toolbar with a back button before building the tabs. The chapter name arrives as
 * an intent extra and is handed to both fragments as an argument, which they read when their views
 * are created.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.inject

class MoreAnalysisActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Argument key the tab fragments read the chapter name from; it must match the key
     * RecommendationsFragment reads.
     */
    private val ARG_CAUGHT = "analysis_data"
    private val chapterName = "chapter_name"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_analysis)
        toolbarHelper.setToolbarBackButton(this, "More Analysis",false)

        // The concept analysis and the recommendations of the chapter passed in, a tab each.
        setTabsForAnalysis()
    }
    private fun replaceFragment(someFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, someFragment)
        transaction.commit()
    }
    private fun setTabsForAnalysis() {

        val pages = FragmentPagerItems.with(this)

        pages.add(R.string.conceptual, ConceptAnalysisFragment::class.java, Bundler().putString(ARG_CAUGHT, intent.getStringExtra(chapterName)).get())

        pages.add(R.string.recommendations, RecommendationsFragment::class.java, Bundler().putString(ARG_CAUGHT, intent.getStringExtra(chapterName)).get())

        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager, pages.create()
        )
        findViewById<ViewPager>(R.id.viewpager).setAdapter(adapter)

        // The tab strip takes its tab titles from the pager's adapter, so the adapter has to be
        // set before this call.
        findViewById<SmartTabLayout>(R.id.viewpagerTab).setViewPager(findViewById<ViewPager>(R.id.viewpager))

        // Hidden as soon as the pager is in place, because no data is loaded in this activity.
        findViewById<ProgressBar>(R.id.progress_view).visibility= View.GONE

    }

}
