/*
 * Displays the activity_my_progress layout as a screen, adding nothing beyond the standard
 * activity setup.
 */
package com.talnenia.connect.views.progress

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R

class MyProgressActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_progress)
    }
}
