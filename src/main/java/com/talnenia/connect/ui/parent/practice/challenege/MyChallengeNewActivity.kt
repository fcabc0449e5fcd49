/*
 * Shows a two-tab challenge screen. It registers MyChallengeFragment twice, each with its own
 * "type" argument ("challenges", then "completed"), feeds the pages to the ViewPager through a
 * FragmentPagerItemAdapter, and links MyTabLayout to that pager. The toolbar back button calls the
 * superclass back handling.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.talnenia.connect.customviews.MyTabLayout
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.inject

class MyChallengeNewActivity:AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()

    lateinit var adapter: FragmentPagerItemAdapter
    val userService: UserService = ApiUtils.getUserService()
    var clId: String = ""
    lateinit var fragmentPagerItems: FragmentPagerItems.Creator
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_challenge_new)

        var tvHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvHeading.text = "Challenge"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        fragmentPagerItems = FragmentPagerItems.with(this)

        var bundle = Bundle()
        bundle.putString("type", "challenges")
        fragmentPagerItems.add("Challenges", MyChallengeFragment::class.java,bundle)
        // A new Bundle gives the second page its own arguments instead of rewriting the bundle
        // already passed for the first page.
        bundle = Bundle()
        bundle.putString("type", "completed")
        fragmentPagerItems.add("Completed", MyChallengeFragment::class.java,bundle)

        // Pages keep the order they were added, so Challenges is page 0 and Completed is page 1.
        adapter = FragmentPagerItemAdapter(supportFragmentManager, fragmentPagerItems.create())
        val viewPager = findViewById<ViewPager>(R.id.challengeViewPager)
        viewPager.adapter = adapter
        // The tab strip is linked only after the adapter is set, so it can read the page titles.
        findViewById<MyTabLayout>(R.id.challengetab).setViewPager(findViewById(R.id.challengeViewPager))

    }
}
