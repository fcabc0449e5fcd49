/*
 * Shows an admin dashboard that displays the stored user name, hides some cards according to the
 * stored role, and opens a matching screen when each card is tapped. On logout, clearAppData wipes
 * the Prefs, Hawk and database stores. The Firebase token and the showcase flags are then written
 * back before the login screen starts on a cleared task. The support button registers the stored
 * user id with Intercom, updates the name and e-mail, then opens the help center.
 */
package com.talnenia.connect.admin.views

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.alvalix.talnenia.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.attendance.TakeAttendanceActivity
import com.talnenia.connect.admin.views.batch.AdminBatchActivity
import com.talnenia.connect.admin.views.content.AdminContentActivity
import com.talnenia.connect.admin.views.enquiry.AdminEnquiryActivity
import com.talnenia.connect.admin.views.events.AdminEventsActivity
import com.talnenia.connect.admin.views.leave.AdminLeaveActivity
import com.talnenia.connect.admin.views.quiz.AdminQuizActivity
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.utils.Utils

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import org.koin.android.ext.android.inject

class AdminDashBoardActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    /**
     * Used only by clearAppData, to delete the stored data when the user logs out.
     */
    private val applicationDao : ApplicationDao by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_dash_board)

        val tvUserName = findViewById<TextView>(R.id.tvExpand)
        tvUserName.text = Prefs.getString("userName", "")

        // The role defaults to 2 when none is stored. Role 2 keeps every card visible, and role 3
        // hides the leave, event, enquiry and batch cards. Any other value matches neither branch,
        // so all cards stay visible.
        val lrUserRole = Prefs.getInt("user_role", 2)

        when(lrUserRole) {
            2 -> {

            }
            3 -> {
                findViewById<CardView>(R.id.cdLeave).visibility = View.GONE
                findViewById<CardView>(R.id.cdEvent).visibility = View.GONE
                findViewById<CardView>(R.id.cdEnquiry).visibility = View.GONE
                // Listeners are still attached to these cards below, but a card that is GONE
                // cannot be tapped.
                findViewById<CardView>(R.id.cdBatches).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            // The token is read before clearAppData runs, because Prefs.clear() would otherwise
            // erase it and it could not be written back.
            val firebaseToken = Prefs.getString("firebase_token", "")

            if (clearAppData()) {
                //Save FirebaseToken
                Prefs.putString("firebase_token", firebaseToken)
                //For Restoring Showcase View

                Prefs.putBoolean("dashboardshowcase", true)
                // These flags are set after the clear, so the guided showcases appear again on the
                // next login.
                Prefs.putBoolean("quizshowcase", true)
                Prefs.putBoolean("practiceshowcase", true)
                Prefs.putBoolean("askdoubtshowcase", true)
                utils.showMessage("Logged out")
                // NEW_TASK together with CLEAR_TASK makes LoginActivity the root of a fresh task,
                // so pressing back cannot return to the dashboard. finish() also ends this
                // activity.
                startActivity(Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            } else {
                utils.showError("Error while logging out")
            }
        }

        findViewById<CardView>(R.id.cdAttendance).setOnClickListener {
            startActivity(Intent(this, TakeAttendanceActivity::class.java))
        }

        findViewById<CardView>(R.id.cdContent).setOnClickListener {
            startActivity(Intent(this, AdminContentActivity::class.java))
        }

        findViewById<CardView>(R.id.cdLeave).setOnClickListener {
            startActivity(Intent(this, AdminLeaveActivity::class.java))
        }

        findViewById<CardView>(R.id.cdEvent).setOnClickListener {
            startActivity(Intent(this, AdminEventsActivity::class.java))
        }

        findViewById<CardView>(R.id.cdEnquiry).setOnClickListener {
            startActivity(Intent(this, AdminEnquiryActivity::class.java))
        }

        findViewById<CardView>(R.id.cdQuiz).setOnClickListener {
            startActivity(Intent(this, AdminQuizActivity::class.java))
        }

        findViewById<CardView>(R.id.cdBatches).setOnClickListener {
            startActivity(Intent(this, AdminBatchActivity::class.java))
        }

        findViewById<FloatingActionButton>(R.id.btSupport).setOnClickListener {

            // When no user id is stored, an empty string is registered as the user id.
            val registration = Registration
                    .create() //create an object;
                    .withUserId(/* id for the user */Prefs.getString("user_id", ""))

            // Each tap of the support button runs this again, registering the identity and then
            // updating the attributes before the help center opens.
            Intercom.client().registerIdentifiedUser(registration);

            // The user's own stored name and e-mail; either stays null when none is stored.
            val attrs = UserAttributes.Builder() //initialize another builder;
                    .withName(Prefs.getString("userName", null)) //Name the user
                    .withEmail(Prefs.getString("email", null)) //provide the user's email
                    .build()
            Intercom.client().updateUser(attrs)
            Intercom.client().displayHelpCenter()
        }
    }

    /**
     * Clears the preferences, the Hawk storage and the database tables, in that order. It returns
     * true once all three calls have returned.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }
}
