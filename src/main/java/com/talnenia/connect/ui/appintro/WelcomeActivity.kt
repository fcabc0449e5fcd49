/*
 * Loads the flavoured logo and app name into the layout. "Get started" starts the login screen and
 * closes this one.
 */
package com.talnenia.connect.ui.appintro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_welcome.*
import org.koin.android.ext.android.inject

/**
 * First-run screen, shown by SplashActivity until a login sets "NotShownWelcomeActivity". "Get
 * started" opens LoginActivity.
 */
class WelcomeActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    private val logoUtils: LogoUtils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        app_logo_image.setImageResource(logoUtils.appLogoImage)
        appName.text = getString(R.string.flavored_name)
        btGetStarted.setOnClickListener {
            utils.startNewActivity(this, null, LoginActivity::class.java)
            // finish() takes this screen off the back stack, so pressing back on LoginActivity
            // does not return to the welcome screen.
            finish()
        }
    }
}
