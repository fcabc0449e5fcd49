package com.talnenia.connect.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity
import com.talnenia.connect.views.selfonboarding.RegisterActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.android.ext.android.inject

/**
 * Entry for a user who is not logged in: log in by OTP, or register with institute and batch codes
 * or by picking a public batch. It stays below those screens, so their back button returns here.
 */
class LoginActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    private val logoUtils: LogoUtils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        app_logo_image.setImageResource(logoUtils.appLogoImage)
        appName.text = getString(R.string.flavored_name)
        btLogin.setOnClickListener { utils.startNewActivity(this, null, OtpLoginActivity::class.java) }
        btRegisterCode.setOnClickListener { utils.startNewActivity(this, null, RegisterActivity::class.java) }
        btJoinBatch.setOnClickListener { utils.startNewActivity(this, null, OrgBatchesActivity::class.java) }
    }
}
