/*
 * Builds a settings screen that shows the installed app version and the saved organisation name,
 * and wires each row to an action. Both switches share one listener, onCheckedChanged, which tells
 * them apart by view id and stores a boolean flag in Prefs. The link rows go through openInChrome,
 * which tries one browser package first and then any app that can view the link. Logout clears
 * Prefs, Hawk and the database through clearAppData, then starts the login screen in a fresh task
 * and finishes this one.
 */
package com.talnenia.connect.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

/**
 * Implementing the listener lets onCreate pass this activity to both switches, so one method
 * handles both.
 */
class SettingsActivity : AppCompatActivity() , CompoundButton.OnCheckedChangeListener
{
    // Koin resolves these lazily, on first access, not when the activity is built.
    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    private val applicationDao by inject<ApplicationDao>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Settings"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }
        findViewById<RegularTextView>(R.id.tvAppVersion).text = "You are currently on app version: ${packageManager.getPackageInfo(packageName, 0).versionName}"
        // Shows the name stored under "orgname", or an empty label when none was saved.
        findViewById<RegularTextView>(R.id.selectCoaching).text = Prefs.getString("orgname","")

        findViewById<SwitchCompat>(R.id.notificationSwitch).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(R.id.darkThemeSwitch).setOnCheckedChangeListener(this)

        // The version string is read again here because it is reused for the second label and for
        // the bug report subject.
        val version=packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<RegularTextView>(R.id.versionNumber).text =version.toString()
        findViewById<RegularTextView>(R.id.selectCoaching).setOnClickListener {
           utils.startNewActivity(this, null, SelectOrganisation::class.java)
        }

        findViewById<RelativeLayout>(R.id.privacyPolicy).setOnClickListener {
            openInChrome("https://maker.example/privacy-policy/")

        }
        findViewById<RelativeLayout>(R.id.terms).setOnClickListener {
            openInChrome("https://maker.example/terms-and-conditions/")

        }

        findViewById<RelativeLayout>(R.id.rateus).setOnClickListener {
            openInChrome("https://play.google.com/store/apps/details?id=com.example.app")

        }


        findViewById<RelativeLayout>(R.id.reportBug).setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "*/*"
            sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@maker.example"))
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Issue report in app " + getString(R.string.flavored_name) + " version:" + version)
            // This second assignment replaces the earlier type, so the intent goes out as
            // text/html.
            sendIntent.type = "text/html"
            // With no app able to handle the send, the check skips startActivity, which would
            // otherwise throw ActivityNotFoundException, and the tap does nothing.
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(sendIntent)

            }
        }

       findViewById<RelativeLayout>(R.id.logout).setOnClickListener {
           if(clearAppData()){
               utils.showMessage("Logged out")
               val intent = Intent(applicationContext, LoginActivity::class.java)
               // CLEAR_TASK with NEW_TASK empties the current task, so Back from the login screen
               // cannot return to screens that were open before logout.
               intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
               startActivity(intent)
               finish()
           }else{
               utils.showError("Error while logging out")
           }
        }
    }
    // Clears the three stores in order: Prefs, then Hawk, then the database tables through the
    // DAO.
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
       // A null view, or an id matching neither switch, falls through the when and nothing is
       // stored.
       when(buttonView?.id){
           R.id.notificationSwitch -> {
               if(isChecked){
                   Prefs.putBoolean("shownotification", true)
                   utils.showMessage("Notifications turned on")
               }else{
                   Prefs.putBoolean("shownotification", false)
                   utils.showMessage("Notifications turned off")
               }
           }
           // Only stores the flag; no theme change is applied here.
           R.id.darkThemeSwitch -> {
               if(isChecked) {
                   Prefs.putBoolean("darkTheme", true)
               }else {
                   Prefs.putBoolean("darkTheme", false)
               }
           }
       }
    }

    // Prefers Chrome; falls back to any app that can open the link.
    private fun openInChrome(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setPackage("com.android.chrome")
        }
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Removing the package target lets the system pick any handler; an
            // ActivityNotFoundException from this second call is not caught here.
            intent.setPackage(null)
            startActivity(intent)
        }
    }
}
