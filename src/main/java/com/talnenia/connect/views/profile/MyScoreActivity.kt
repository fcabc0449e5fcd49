/*
 * Shows the score screen: a toolbar whose back button ends the activity, and a view pager whose
 * pages come from ScorePager over the support fragment manager. setupWithViewPager links the tabs
 * to the pager, so selecting a tab and swiping pages stay in step.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import kotlinx.android.synthetic.main.activity_my_score.*

class MyScoreActivity : AppCompatActivity() {
    lateinit var viewPagerAdapter: ScorePager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_score)
        tvToolbarHeading.text = "My Score"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        FragmentPagerItems.with(this)

        viewPagerAdapter = ScorePager(supportFragmentManager)
        scoreviewPager.adapter = viewPagerAdapter
        scoreTab.setupWithViewPager(scoreviewPager)
    }
}
