/*
 * Hosts the main tabbed screen: a ViewPager of fragments kept in step with a bubble bottom bar,
 * and toolbar buttons that open chat, profile editing and user search. onCreate builds the page
 * list from right flags cached in Prefs. onResume refreshes those flags from the user rights API,
 * runs a Play in-app update check, fetches a version string from Remote Config and checks payment
 * validity, so new rights change the tabs only on the next onCreate. The what's-new database
 * listener is kept in fields so onDestroy can detach it, and EventBus registration follows onStart
 * and onStop so PaymentResult events arrive only while the activity is started.
 */
package com.talnenia.connect

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.norvatix.inappupdater.InAppUpdateManager
import com.alvalix.talnenia.R
import com.gauravk.bubblenavigation.BubbleNavigationConstraintView
import com.gauravk.bubblenavigation.BubbleToggleView
import com.github.florent37.tutoshowcase.TutoShowcase
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.TestPagerAdapter
import com.talnenia.connect.ui.parent.dashboard.QuizFragment
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment
import com.talnenia.connect.ui.parent.practice.PracticeFragment
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.SpotlightHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.PaymentResult
import com.talnenia.connect.views.WhatsNewDialog
import com.talnenia.connect.views.chat.ChatPeopleListActivity
import com.talnenia.connect.views.dashboard.DashBoardNewFragment
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.payment.CheckPaymentFragment
import com.talnenia.connect.views.stats.StatsFragment
import de.cketti.library.changelog.ChangeLog
import java.security.NoSuchAlgorithmException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TabDisplay : AppCompatActivity() {
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult; results with any other
     * request code get no toast.
     */
    private val APP_UPDATE_REQUEST_CODE = 1991
    /**
     * Null until displayWhatsNew runs, so onDestroy detaches a listener only if the dialog flow
     * was started.
     */
    var postListener: ValueEventListener? = null
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Built when the activity object is constructed rather than injected like the fields around
     * it, so every API call here shares this one service.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val practiceViewModel: QuizViewModel by inject()
    /**
     * Set in onCreate; onResume reads it, which works because the lifecycle always runs onCreate
     * first.
     */
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var inAppUpdateManager: InAppUpdateManager
    lateinit var cl: ChangeLog
    lateinit var fList: MutableList<Fragment>
    /**
     * Holds one bar index per pager page, in page order; for example, with quiz hidden it is [0,
     * 2, 3, 4], so pager page 1 is bar item 2.
     */
    private val pageTabs = ArrayList<Int>()
    /**
     * The reference the what's-new listener was added to, kept so onDestroy removes it from the
     * same place.
     */
    private var whatsNewRef: DatabaseReference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_main_tab_display)


        } catch (e: Exception) {
            // Logs under a fixed tag, then rethrows, so a layout failure still ends the activity.
            Log.e("Tablayout failure", "onCreateView", e)
            throw e
        }
        // Each page records its bottom bar index in pageTabs, which maps between pager and bar.
        // Dashboard and stats are always added; the other tabs depend on rights cached in Prefs,
        // which default to true, so a device with no cached rights gets all five pages.
        fList = ArrayList()
        fList.add(DashBoardNewFragment())
        pageTabs.add(0)
        if (Prefs.getBoolean("QUIZVISIBLITY", true)) {
            fList.add(QuizFragment())
            pageTabs.add(1)
        } else
            findViewById<BubbleToggleView>(R.id.l_item_search).visibility = GONE
        if (Prefs.getBoolean("PRACTICEVISIBLITY", true)) {
            fList.add(PracticeFragment())
            pageTabs.add(2)
        } else
            findViewById<BubbleToggleView>(R.id.l_item_profile_list).visibility = GONE
        if (Prefs.getBoolean("DOUBTSVISIBLITY", true)) {
            fList.add(DoubtsFragment())
            pageTabs.add(3)
        } else
            findViewById<BubbleToggleView>(R.id.l_item_notification).visibility = GONE
        fList.add(StatsFragment())
        pageTabs.add(4)
        // Chat has no page, so only its toolbar button depends on this flag.
        if (!Prefs.getBoolean("chatvisiblity", true))
            findViewById<ImageView>(R.id.btChat).visibility = GONE
        findViewById<TextView>(R.id.tvToolbarHeading).text = "DashBoard"
        // The default is false, so the what's-new check runs only after some other code sets this
        // flag, and clearing it limits the check to one time.
        if (Prefs.getBoolean("firstvisit", false)) {
            displayWhatsNew()
            Prefs.putBoolean("firstvisit", false)
        }


         findViewById<ImageView>(R.id.btChat).setOnClickListener {
            utils.startNewActivity(this, null, ChatPeopleListActivity::class.java)
        }
        //code for in app update release
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // This only records the flag; nothing else happens here.
        if (!Prefs.getBoolean("dashboardshowcase", false))
            Prefs.putBoolean("dashboardshowcase", true)
        practiceViewModel.getAllBatchesForUser(utils.getOrgId())
        // The observer's body is empty, so nothing on this screen reacts to the batch result.
        practiceViewModel.userBatchesResult().observe(this, Observer { })
        findViewById<ImageView>(R.id.btProfileEdit).setOnClickListener {
            utils.startNewActivity(this, null, EditProfileActivity::class.java)
        }
        findViewById<ImageView>(R.id.btUserSearch).setOnClickListener {
            utils.startNewActivity(this, null,
                    FindFollowers::class.java)
        }
        val adapter =
            TestPagerAdapter(supportFragmentManager, fList)
        findViewById<ViewPager>(R.id.view_pager).also {
            it.adapter = adapter
        }
        // With at most five pages, a limit of four keeps every fragment alive once created, so
        // switching tabs does not rebuild them.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 4
        findViewById<TextView>(R.id.tvAskDoubt).setOnClickListener { }
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The pager position becomes a bar index through pageTabs; with [0, 2, 3, 4],
                // selecting page 2 highlights bar item 3 and applies the tab 3 rules below.
                val tab = pageTabs[position]
                findViewById<BubbleNavigationConstraintView>(R.id.bottom_navigation_view_linear)
                        .setCurrentActiveItem(tab)
                if (tab == 1) {
                    findViewById<ImageView>(R.id.btUserSearch).visibility = GONE
                    findViewById<ImageView>(R.id.btProfileEdit).visibility = GONE

                    // These showcase flags are only set to true; selecting the tab shows nothing
                    // else.
                    if (!Prefs.getBoolean("quizshowcase", false))
                        Prefs.putBoolean("quizshowcase", true)
                }
                if (tab == 2) {
                    findViewById<ImageView>(R.id.btUserSearch).visibility = GONE
                    findViewById<ImageView>(R.id.btProfileEdit).visibility = GONE
                    if (!Prefs.getBoolean("practiceshowcase", false))
                        Prefs.putBoolean("practiceshowcase", true)
                }
                if (tab == 3) {
                    findViewById<ImageView>(R.id.btUserSearch).visibility = GONE
                    findViewById<ImageView>(R.id.btProfileEdit).visibility = GONE
                    findViewById<TextView>(R.id.tvAskDoubt).visibility = GONE
                    if (!Prefs.getBoolean("askdoubtshowcase", false))
                        Prefs.putBoolean("askdoubtshowcase", true)
                }
                if (tab == 0) {
                    findViewById<ImageView>(R.id.btUserSearch).visibility = GONE
                    findViewById<ImageView>(R.id.btProfileEdit).visibility = GONE
                }
                // Only tab 4 shows user search, and profile edit is hidden on every tab;
                // tvAskDoubt is hidden on tabs 0 to 3 and left as it was on tab 4.
                if (tab == 4) {
                    findViewById<ImageView>(R.id.btUserSearch).visibility = VISIBLE
                    findViewById<ImageView>(R.id.btProfileEdit).visibility = GONE
                } else {
                    findViewById<TextView>(R.id.tvAskDoubt).visibility = GONE
                }
                // The heading follows the bar index, not the pager position, so hiding a tab does
                // not shift the labels; tab 4 reads "Profile".
                when (tab) {
                    0 -> findViewById<TextView>(R.id.tvToolbarHeading).text = "DashBoard"
                    1 -> findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz"
                    2 -> findViewById<TextView>(R.id.tvToolbarHeading).text = "Practice"
                    3 -> findViewById<TextView>(R.id.tvToolbarHeading).text = "Doubts"
                    4 -> findViewById<TextView>(R.id.tvToolbarHeading).text = "Profile"
                    else -> findViewById<TextView>(R.id.tvToolbarHeading).text = "DashBoard"
                }
            }
        })
        findViewById<BubbleNavigationConstraintView>(R.id.bottom_navigation_view_linear)
                .setNavigationChangeListener { view, position ->
                    findViewById<ViewPager>(R.id.view_pager).setCurrentItem(pageTabs.indexOf(position), true)
                }
    }

    private fun clearAppData(): Boolean {

        // clearing app data
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    override fun onResume() {
        // Everything below runs on each resume, so the rights, update, config and payment checks
        // repeat whenever the user comes back to this screen.
        super.onResume()
        callUserRightsApi()
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    info, // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                                    AppUpdateType.IMMEDIATE, // The current activity making the update request.
                                    this,  // Include a request code to later monitor this update request.
                                    APP_UPDATE_REQUEST_CODE)
                        } catch (e: IntentSender.SendIntentException) {
                            // If the flow cannot be launched, the error is only printed and the
                            // screen carries on.
                            e.printStackTrace()
                        }

                    }
                }

            }

        // Resets the IS_QOD flag to false on every resume.
        Prefs.putBoolean(Constants.IS_QOD, false)
        val flavorName = getString(R.string.flavored_name)
        // The flavor name without spaces becomes the Remote Config key; for example, "My App" is
        // stored as "MyApp".
        Prefs.putString("flavourname", flavorName.replace(" ", "", ignoreCase = true))
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig!!.setDefaults(R.xml.remote_config_defaults)
        // An expiration of zero asks for values no older than zero seconds, so each resume fetches
        // again instead of reusing cached values.
        val cacheExpiration: Long = 0
        mFirebaseRemoteConfig!!.fetch(cacheExpiration)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        mFirebaseRemoteConfig.activate()
                        // The value under the flavor key is taken as the latest version; a blank
                        // value skips the check.
                        val version: String? = mFirebaseRemoteConfig.getString(Prefs.getString("flavourname", ""))
                        if (!version.isNullOrBlank())
                        checkAppUpdate(this, version)
                    }
                }
        // Runs at once, without waiting for the config fetch above, so the payment dialog and the
        // update dialog can both appear.
        callPaymentValidityAPi()
    }

    fun displayWhatsNew() {
        // versionName is parsed as a float, for example "2.3" becomes 2.3f; a name such as "1.2.3"
        // does not parse and throws.
        val currentVersion = getCurrentVersion().toFloat()
        val prevVersion = Prefs.getFloat("previousversion", 0.0F)
        val wFrag = WhatsNewDialog()
        val list = ArrayList<String>()
        postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The dialog is shown when no version is stored yet (default 0.0) or the app is
                // newer; for example, stored 2.2 and current 2.3 shows it.
                if (prevVersion == 0.0f || currentVersion > prevVersion) {
                    Log.i("featurevalue", dataSnapshot.child("1").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("2").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("3").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("4").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("5").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("6").value.toString() + "")
                    Log.i("featurevalue", dataSnapshot.child("7").value.toString() + "")
                    // Entries "1" to "7" are always added; a missing child has a null value, which
                    // becomes the text "null", so the list always holds seven strings.
                    list.add(dataSnapshot.child("1").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("2").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("3").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("4").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("5").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("6").child("desc").value.toString() + "")
                    list.add(dataSnapshot.child("7").child("desc").value.toString() + "")
                    Log.i("featurelist", list.toString() + "")


                    val bundle = Bundle()
                    bundle.putSerializable("featurelist", list)
                    // previousversion is stored only when the dialog is actually shown, so a
                    // finishing activity leaves it unset and the dialog can appear on a later
                    // visit.
                    if (!isFinishing) {

                        wFrag.show(supportFragmentManager, "Whats new fragment") //for fragment
                        wFrag.arguments = bundle
                        Prefs.putFloat("previousversion", currentVersion)
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }
        // Add value event listener to the post
        val db: FirebaseDatabase = FirebaseDatabase.getInstance("https://project-db.example")

        val rootRef: DatabaseReference = db.reference
        // The root is read a single time; later changes in the database do not fire it again.
        whatsNewRef = rootRef
        rootRef.addListenerForSingleValueEvent(postListener!!)
    }

    fun checkAppUpdate(act: Activity, latest: String?) {
        // Here versionName must be a whole number, for example "12"; a value such as "2.3" throws
        // NumberFormatException.
        val currentVersion = getCurrentVersion().toInt()
        val latestVersion = Integer.parseInt(latest)
        Log.i("currentversion", "" + currentVersion)
        Log.i("latestversion", "" + latestVersion)
        // For example, latest "13" against current "12" opens the dialog; equal or lower values
        // show nothing.
        if (latestVersion > currentVersion) {
            val builder: AlertDialog.Builder
            builder = AlertDialog.Builder(this)
            builder.setTitle("An Update is Available")
                    .setMessage("Please update app now to continue using this app")
                    .setPositiveButton("Update",
                            DialogInterface.OnClickListener { dialog, which -> //do update here
                                startActivity(Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + this@TabDisplay.packageName)))
                                dialog.dismiss()
                            })
                    .setCancelable(false)
                    .show()
        }
    }

    private fun getCurrentVersion(): String {
        var pInfo: PackageInfo? = null
        try {
            // Looks up this app's own package to read its versionName.
            pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If the lookup failed, pInfo is still null and this line throws instead of returning.
        val currentVersion = pInfo!!.versionName
        return currentVersion

    }

    fun callPaymentValidityAPi() {
        val reqPayment = ReqPaymentValidity()
        reqPayment.orgId = Prefs.getString("my_organization", "")
        reqPayment.userId = Prefs.getString("user_id", "")
        // With no stored token, the header becomes "Bearer " followed by a single space.
        val callInvite = userService.checkPaymentValidity("Bearer " + Prefs.getString("token", " "), reqPayment)
        callInvite.enqueue(object : Callback<RespPaymentValidity> {
            override fun onResponse(call: Call<RespPaymentValidity>, response: Response<RespPaymentValidity>) {
                // Only status 426 opens a non-cancellable CheckPaymentFragment; status 200, other
                // codes and network failures leave the screen unchanged.
                if (response.code() != 200) {
                    val respPayvalidity: RespPaymentValidity? = response.body()
                    if (response.code() == 426) {
                        val checkpaymentFragment = CheckPaymentFragment()
                        checkpaymentFragment.isCancelable = false
                        checkpaymentFragment.show(supportFragmentManager, "Rating fragment")
                    }
                }
            }

            override fun onFailure(call: Call<RespPaymentValidity>, t: Throwable) {
            }
        })
    }

    fun displayTodoOne() {
        // The three tutorial overlays differ only in their layout and duration, 500 ms here and
        // 1000 ms in the other two.
        TutoShowcase.from(this).setListener { }
                .setContentView(R.layout.tuto_showcase_tuto_sample_one)
                .setFitsSystemWindows(true)
                .on(R.id.tvShowcase)
                .displaySwipableLeft()
                .duration(500)
                .animated(true)
                .show()
    }

    fun displayTodoTwo() {
        TutoShowcase.from(this).setListener { }
                .setContentView(R.layout.tuto_showcase_tuto_sample_two)
                .setFitsSystemWindows(true)
                .on(R.id.tvShowcase)
                .displaySwipableLeft()
                .duration(1000)
                .animated(true)
                .show()
    }

    fun displayTodoThree() {
        TutoShowcase.from(this).setListener { }
                .setContentView(R.layout.tuto_showcase_tuto_sample_three)
                .setFitsSystemWindows(true)
                .on(R.id.tvShowcase)
                .displaySwipableLeft()
                .duration(1000)
                .animated(true)
                .show()
    }
 @Throws(NoSuchAlgorithmException::class)
 fun displayAskShowcase() {
     // Puts the spotlight on tvAskDoubt, the view that onPageSelected hides on tabs 0 to 3.
     val tView = findViewById<TextView>(R.id.tvAskDoubt)
        SpotlightHelper.showSpotlight(tView, "Have Doubts?", "Post a doubt and someone will answer it", this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every update result shows a toast with its code, and a result other than RESULT_OK adds
        // a second failure toast.
        if ((requestCode == APP_UPDATE_REQUEST_CODE)) {
            Toast.makeText(this, "tried starting inapp update resultcode= " + resultCode, Toast.LENGTH_LONG).show()
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Update flow failed resultcode= " + resultCode, Toast.LENGTH_LONG).show()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed from the reference it was added to, whenever one was added.
        if (postListener != null && whatsNewRef != null) {
            val mDatabase: DatabaseReference = whatsNewRef!!
            // Remove post value event listener
            mDatabase.removeEventListener(postListener!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Register and unregister are paired across onStart and onStop, so onMessageEvent is only
        // called while the activity is started, and it is never registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun callUserRightsApi() {

        // Asks for the rights of role 1 on the mobile platform for the stored organization.
        val call = userService.fetchUserRights("Bearer " + Prefs.getString("token", " "), ReqUserRights().also {
            it.orgId = Prefs.getString("my_organization", "")
            it.platform = "mobile"
            it.role = 1
        }
        )
        call.enqueue(object : Callback<RespUserRights> {
            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
                // Only a 200 response changes the cached flags; other codes and failures keep the
                // values from the last successful call. A null body, right list, entry or status
                // throws here.
                if (response.code() == 200) {
                    val respUserRights: RespUserRights = response.body()!!
                    for (i in 0 until respUserRights.right!!.size) {
                        // Each known right name is written to the Prefs key that onCreate or other
                        // screens read; unknown names are skipped, and PERSONALIZED_ANALYSIS
                        // stores nothing.
                        when (respUserRights.right!![i]!!.name) {
                            "ATTENDANCE" -> Prefs.putBoolean("ATTENDANCEVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "CONTENT_MANAGEMENT" -> Prefs.putBoolean("CONTENT_MANAGEMENT", respUserRights.right!![i]!!.status!!)
                            "CHAT" -> Prefs.putBoolean("chatvisiblity", respUserRights.right!![i]!!.status!!)
                            "QUIZ" -> Prefs.putBoolean("QUIZVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "STUDY_ZONE" -> Prefs.putBoolean("PRACTICEVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "LEAVE" -> Prefs.putBoolean("LEAVEVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "FEE_MANAGEMENT" -> Prefs.putBoolean("FEEVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "PERSONALIZED_ANALYSIS" -> "PERSONALIZED_ANALYSIS"
                            "DOUBTS" -> Prefs.putBoolean("DOUBTSVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "DAILY_DOSE" -> Prefs.putBoolean("DAILYDOSEVISIBLITY", respUserRights.right!![i]!!.status!!)
                            "EVENTS" -> Prefs.putBoolean("EVENTSVISIBLITY", respUserRights.right!![i]!!.status!!)
                        }
                    }
                }

            }
        })
    }

    /**
     * Delivered on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PaymentResult) {
        // Highlights bar item 1 and moves to pager page 1, which is the quiz page when all pages
        // are present.
        findViewById<BubbleNavigationConstraintView>(R.id.bottom_navigation_view_linear)
                .setCurrentActiveItem(1)
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(1,true)
    }
}
