/*
 * Shows the flavoured logo and app name, then after one second sends the user to exactly one next
 * screen, chosen from saved preference flags, and finishes itself. The called flag guarantees a
 * single launch. onDestroy cancels the delayed routing if the screen is destroyed before that
 * second passes.
 */
package com.talnenia.connect.ui.splash

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.AdminDashBoardActivity
import com.talnenia.connect.ui.appintro.WelcomeActivity
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_splash.*
import org.koin.android.ext.android.inject

class SplashActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    private val logoUtils:LogoUtils by inject()
    /**
     * Whichever start method runs first sets this, so every later check in the delayed block is
     * skipped and only one activity is launched.
     */
    private var called: Boolean = false
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        app_logo_image.setImageResource(logoUtils.appLogoImage)
        appName.text = getString(R.string.flavored_name)
        // Checks run in a fixed priority: welcome, login, admin, homepage. A missing key reads as
        // false, so a fresh install opens the welcome screen. For example, NotShownWelcomeActivity
        // true, loggedIn true and admin_logged_in false falls through to the homepage.
        handler.postDelayed({
            if (!Prefs.getBoolean("NotShownWelcomeActivity",false) && !called) {
                startWelcomeActivity();
            }
            if (!Prefs.getBoolean("loggedIn",false) && !called) {
                startLoginActivity();
            }
            if (Prefs.getBoolean("admin_logged_in",false) && !called) {
                startAdminDashBoard()
            }
            if (!called) {
                startHomepageActivity();
            }
        }, 1000)
    }

    private fun startWelcomeActivity() {
        called = true
        utils.startNewActivity(this, null, WelcomeActivity::class.java);
        finish()
    }

    private fun startLoginActivity() {
        called = true
        utils.startNewActivity(this, null, LoginActivity::class.java);
        finish()
    }

    private fun startAdminDashBoard() {
        called = true
        utils.startNewActivity(this, null, AdminDashBoardActivity::class.java)
        finish()
    }

    private fun startHomepageActivity() {
        called = true
        utils.startNewActivity(this, null, HomepageActivity::class.java);
        finish()
    }

    override fun onDestroy() {
        // Removes the pending routing runnable so it cannot start an activity after this one is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
