/*
 * Shows the chapter_detail_analysis layout and makes its back control run the superclass back
 * handling.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R

class ChapterDetailAnalysis : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chapter_detail_analysis)

        findViewById<RelativeLayout>(R.id.btBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
