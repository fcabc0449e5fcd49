/*
 * Inflates the splash layout on creation and posts a two-second delayed task to a Handler bound to
 * the current thread's looper.
 */
package com.talnenia.connect.views.splash

import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R

class NewSplashActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_splash)
        Handler().postDelayed({ }, 2000)

    }

}
