/*
 * Shows a loading screen that looks up the organisation tied to the app's package name, matches it
 * against the roles cached in Hawk at sign-in, and sends the user on. fetchOrgFromPkg runs from
 * onResume. A role 2 or 3 match stores admin flags in Prefs and opens the admin dashboard. A role
 * 1 match stores the organisation and calls callUserRightsApi, which turns the server's rights
 * list into Prefs visibility flags before opening the home page. The shared found flag stops the
 * lookup from repeating once a user has been routed, and with no match the no-institution view and
 * a snackbar appear instead.
 */
package com.talnenia.connect.ui.organisation

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.AdminDashBoardActivity
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.HomepageActivity

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectOrganisation : AppCompatActivity() {
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val imageHelper: ImageHelper by inject()
    private val loginViewModel: LoginViewModel by inject()

    /**
     * Built once when the activity is constructed and used for both the organisation lookup and
     * the rights call.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Set to true by fetchOrgFromPkg as soon as a role match starts navigation; onResume and the
     * final no-match check both read it.
     */
    var found: Boolean = false
    lateinit var llNoInst: LinearLayout
    /**
     * Loaded from Hawk in onCreate and again on each successful lookup; fetchOrgFromPkg indexes
     * this list and the Hawk organisation list with the same i, so their positions are expected to
     * line up.
     */
    lateinit var roleList : List<Roles>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_organisation)
        toolbarHelper.setUpToolbarNoBack(this, "", false)
        llNoInst = findViewById(R.id.llNoInst)
        var orgList: List<Organisation>? = Hawk.get("organisation")
        roleList = Hawk.get<List<Roles>>("roleslist")


        // The screen starts with the organisation layout hidden and the spinner showing; the
        // lookup started from onResume decides what replaces them.
        var llmain =  findViewById<LinearLayout>(R.id.main_org)
        llmain.visibility = View.GONE
        var pb =  findViewById<ProgressBar>(R.id.pb)
        pb.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Loads the feature rights of the organisation stored under Prefs "my_organization", so that
     * id must be written first, as the role 1 branch does. Role is sent as 1 because that branch
     * is the only caller here. Every outcome ends on the home page and finishes this screen.
     */
    fun callUserRightsApi() {

        val token = "Bearer " + Prefs.getString("token", " ")
        var reqmodel = ReqUserRights()
        reqmodel.orgId = Prefs.getString("my_organization", "")
        reqmodel.platform = "mobile"
        reqmodel.role = 1

        userService.fetchUserRights(token, reqmodel).enqueue(object : Callback<RespUserRights> {
            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                // A failed call still opens the home page, but unlike both response paths it does
                // not set loggedIn.
                Log.i("failed", "failed")

                utils.startNewActivity(this@SelectOrganisation, null, HomepageActivity::class.java)
                finish()

            }

            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
                if(response.code() == 200) {

                    var res = response.body()!!
                    // Each right whose name is known is copied into its own Prefs boolean, for
                    // example [CHAT true, QUIZ false] gives chatvisiblity true and QUIZVISIBLITY
                    // false. Rights that are not in the list keep whatever value Prefs already
                    // held, and PERSONALIZED_ANALYSIS and unknown names are skipped.
                    for (i in 0 until res.right!!.size) {
                        when (res!!.right!!.get(i).name) {
                            "CHAT" -> {
                                Prefs.putBoolean("chatvisiblity", res!!.right!!.get(i).status!!)

                            }
                            "QUIZ" -> {
                                Prefs.putBoolean("QUIZVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "STUDY_ZONE" -> {
                                Prefs.putBoolean("PRACTICEVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "LIVE_LECTURE" -> {
                                Prefs.putBoolean("livestremingvisiblity", res!!.right!!.get(i).status!!)
                            }
                            "DASHBOARD" -> {
                                Prefs.putBoolean("DASHBOADVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "DOUBTS" -> {
                                Prefs.putBoolean("DOUBTSVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "DAILY_DOSE" -> {
                                Prefs.putBoolean("DAILYDOSEVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "EVENTS" -> {
                                Prefs.putBoolean("EVENTSVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "ATTENDANCE" -> {
                                Prefs.putBoolean("ATTENDANCEVISIBLITY", res!!.right!!.get(i).status!!)
                            }
                            "LEAVE" -> {
                                Prefs.putBoolean("LEAVEVISIBLITY", res!!.right!!.get(i).status!!)
                            }

                            "FEE_MANAGEMENT" -> {
                                Prefs.putBoolean("FEEVISIBLITY", res!!.right!!.get(i).status!!)
                            }

                            "CONTENT_MANAGEMENT" -> {
                                Prefs.putBoolean("CONTENT_MANAGEMENT", res!!.right!!.get(i).status!!)
                            }
                            "PERSONALIZED_ANALYSIS" -> {
                            }
                            else -> {
                            }

                        }

                    }

                    Prefs.putBoolean("loggedIn", true)

                    utils.startNewActivity(this@SelectOrganisation, null, HomepageActivity::class.java)
                    finish()
                }else{
                    // A non-200 answer leaves every visibility flag as it was, yet still marks the
                    // user as signed in and opens the home page.
                    Prefs.putBoolean("loggedIn", true)

                    utils.startNewActivity(this@SelectOrganisation, null, HomepageActivity::class.java)
                    finish()
                }

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The lookup reruns on every resume, including the first one after onCreate, unless a
        // user has already been routed and the screen is waiting to close.
        if (!found) fetchOrgFromPkg()
    }

    // Resolves the organisation bound to this app's package and routes the user according to their role in it.
    fun fetchOrgFromPkg() {
        var orgidmodel = ReqOrgId()
        orgidmodel.size = ""
        // The package name of the running app is the lookup key, so the server, not the cached
        // lists, decides which organisation this build belongs to.
        userService.fetchOrgFromPkg(applicationContext?.packageName!!, orgidmodel).enqueue(object : Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                // On a network failure the toast is shown, the spinner is hidden and the
                // no-institution view is shown.
                Toast.makeText(this@SelectOrganisation, "No Organisation found", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                llNoInst.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                if (response?.code() == 200) {
                    var resposning = response?.body()!!
                    // Only a body carrying an _id can be matched against the cached roles;
                    // otherwise the else branch below shows a toast.
                    if (resposning !=null && resposning._id != null) {
                        // Both lists are read again from Hawk here rather than reusing the values
                        // read in onCreate, so the match uses what is stored at response time.
                        var orgList: List<Organisation>? = Hawk.get("organisation")
                        roleList = Hawk.get<List<Roles>>("roleslist")
                        if (orgList != null) {
                            var llmain =  findViewById<LinearLayout>(R.id.main_org)
                            llmain.visibility = View.GONE
                            var pb =  findViewById<ProgressBar>(R.id.pb)
                            pb.visibility = View.VISIBLE
                            // Example: with roles [orgId A role 1, orgId B role 2] and a response
                            // _id of B, the loop matches at i = 1, takes the role 2 branch and
                            // uses orgList[1] for the id and name.
                            for (i in 0 until roleList.size){
                                if(roleList[i].orgId == resposning._id ){
                                    when (roleList[i].role) {
                                        1 -> {
                                            // Role 1 stores the organisation, clears the current
                                            // batch and subscribes to its notification topic
                                            // before the rights call, which reads
                                            // "my_organization" back.
                                            Prefs.putString("my_organization", orgList[i].id)
                                            FirebaseHelper.subscribeUserToNotifications("Organisation", orgList[i].id)


                                            Log.d("orgId", Prefs.getString("my_organization", ""))
                                            Prefs.putString("current_batch_id", "")
                                            Prefs.putString("orgname", orgList[i].name)

                                            // found is set after the rights call is queued, but
                                            // its callback runs later, so the token send and break
                                            // below already see found as true.
                                            callUserRightsApi()
                                            found = true
                                        }
                                        // Roles 2 and 3 run identical steps. Both mark an admin
                                        // sign-in, store the numeric role, and go straight to the
                                        // admin dashboard without fetching rights.
                                        2 -> {
                                            Prefs.putString("my_organization", orgList[i].id)
                                            FirebaseHelper.subscribeUserToNotifications("Organisation", orgList[i].id)

                                            Log.d("orgId", Prefs.getString("my_organization", ""))
                                            Prefs.putString("current_batch_id", "")
                                            Prefs.putString("orgname", orgList[i].name)
                                            Prefs.putBoolean("admin_logged_in", true)
                                            Prefs.putBoolean("loggedIn", true)
                                            // user_role is written only in these two branches; the
                                            // role 1 path leaves any earlier value in place.
                                            Prefs.putInt("user_role", roleList[i].role)

                                            var layout = findViewById<LinearLayout>(R.id.main_org)
                                            layout.visibility = View.VISIBLE
                                            var pb = findViewById<ProgressBar>(R.id.pb)
                                            pb.visibility = View.GONE
                                            var intent = Intent(this@SelectOrganisation, AdminDashBoardActivity::class.java)
                                            startActivity(intent)
                                            // finish removes this screen from the back stack, so
                                            // pressing back from the dashboard does not return
                                            // here.
                                            finish()
                                            found = true
                                        }

                                        3 -> {
                                            Prefs.putString("my_organization", orgList[i].id)
                                            FirebaseHelper.subscribeUserToNotifications("Organisation", orgList[i].id)

                                            Log.d("orgId", Prefs.getString("my_organization", ""))

                                            Prefs.putString("current_batch_id", "")
                                            Prefs.putString("orgname", orgList[i].name)
                                            Prefs.putBoolean("admin_logged_in", true)
                                            Prefs.putBoolean("loggedIn", true)
                                            Prefs.putInt("user_role", roleList[i].role)
                                            var layout = findViewById<LinearLayout>(R.id.main_org)
                                            layout.visibility = View.VISIBLE
                                            var pb = findViewById<ProgressBar>(R.id.pb)
                                            pb.visibility = View.GONE
                                            var intent = Intent(this@SelectOrganisation, AdminDashBoardActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                            found = true
                                        }
                                    }

                                    // The push token kept from before the sign-in is registered
                                    // for the user now signed in.
                                    if (found && Prefs.getString("firebase_token", "").isNotEmpty())
                                        loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))

                                    // The loop stops at the first role entry for this
                                    // organisation. If that entry has a role other than 1, 2 or 3,
                                    // nothing is stored and found stays false.
                                    break
                                }
                            }
                            // This block covers both an organisation missing from the cached roles
                            // and a matched entry with an unsupported role.
                            if (!found) {
                                var pb = findViewById<ProgressBar>(R.id.pb)
                                pb.visibility = View.GONE
                                llNoInst.visibility = View.VISIBLE
                                utils.showSnack("Sorry, but you are not a student of this institution.", findViewById<RelativeLayout>(R.id.ll_select_org))
                            }
                        }else{
                            // With no cached organisation list there is nothing to match, so the
                            // result is the same as a failed match.
                            findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                            llNoInst.visibility = View.VISIBLE
                            utils.showSnack("Sorry, but you are not a student of this institution.", findViewById<RelativeLayout>(R.id.ll_select_org))
                        }

                    }else{
                        // Here only a toast is shown; the spinner and the no-institution view are
                        // left as they are.
                        Toast.makeText(this@SelectOrganisation, "Sorry, but you are not a student of this institution.", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    // Any HTTP status other than 200 shows the response's status message as a
                    // toast and changes no stored state.
                    Toast.makeText(this@SelectOrganisation, response.message(), Toast.LENGTH_SHORT).show()

                }
            }
        })


    }
}
