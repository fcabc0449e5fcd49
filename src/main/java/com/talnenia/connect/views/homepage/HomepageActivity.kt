/*
 * Builds a bottom-tab home screen whose pages are chosen from stored boolean preferences, then
 * drives a ViewPager and a row of up to five icon/label slots that follow each other both ways.
 * fList and the icon, name, image and label lists are filled in parallel, so one index means the
 * same tab in every list. The highlighted tab is tracked in lastImg, lastTv and lastPos:
 * showSelected writes them and the page listener reads them to un-highlight the previous tab. Each
 * resume repeats the Play update check, a Remote Config fetch, a user-rights request and a
 * payment-validity request. EventBus delivery is active only between onStart and onStop.
 */
package com.talnenia.connect.views.homepage

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.norvatix.inappupdater.InAppUpdateManager
import butterknife.ButterKnife
import com.alvalix.talnenia.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.dashboard.QuizFragment
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment
import com.talnenia.connect.ui.parent.practice.PracticeFragment
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.PaymentResult
import com.talnenia.connect.views.WhatsNewDialog
import com.talnenia.connect.views.chat.ChatPeopleListActivity
import com.talnenia.connect.views.dashboard.DashBoardNewFragment
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.liveclasses.LiveClassesListActivity
import com.talnenia.connect.views.payment.CheckPaymentFragment
import com.talnenia.connect.views.stats.StatsFragment
import de.cketti.library.changelog.ChangeLog
import hotchemi.android.rate.AppRate
import hotchemi.android.rate.OnClickButtonListener
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_homepage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomepageActivity : AppCompatActivity() {

  /**
   * Resolved lazily by Koin on first use, so nothing is looked up until onCreate touches it.
   */
  private val utils: Utils by inject<Utils>()

  lateinit var cl: ChangeLog

  private val applicationDao: ApplicationDao by inject<ApplicationDao>()

  /**
   * Pages in tab order; index i here matches deselectedList, selectedList, nameList, imgList and
   * tvList at i, and the click handlers index all of them with the same i.
   */
  lateinit var fList: MutableList<Fragment>

  lateinit var deselectedList: MutableList<Int>

  lateinit var selectedList: MutableList<Int>

  lateinit var nameList: MutableList<String>

  lateinit var imgList: MutableList<ImageView>

  lateinit var tvList: MutableList<TextView>

  /**
   * lastImg, lastTv and lastPos describe the slot now shown as selected; they are first set by the
   * slot-0 pass in onCreate, which always runs because Profile is always added.
   */
  lateinit var lastImg: ImageView

  lateinit var lastTv: TextView

  var lastPos: Int = 0

  lateinit var inAppUpdateManager: InAppUpdateManager

  val userService: UserService = ApiUtils.getUserService()

  lateinit var appUpdateManager: AppUpdateManager

  private val practiceViewModel: QuizViewModel by inject()

  /**
   * Tags the immediate-update flow so onActivityResult can pick out its result from other results.
   */
  private val APP_UPDATE_REQUEST_CODE = 1991

  /**
   * Kept so onDestroy can detach it; it stays null unless displayWhatsNew ran.
   */
  var postListener: ValueEventListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_homepage)
    ButterKnife.bind(this)

    // Called on every creation; the rating library counts the launch and decides by itself whether
    // a dialog appears.
    showRateMyApp()

    fList = mutableListOf()
    deselectedList = mutableListOf()
    selectedList = mutableListOf()
    nameList = mutableListOf()
    imgList = mutableListOf()
    tvList = mutableListOf()

    imgList = mutableListOf()
    tvList = mutableListOf()

    tvToolbarHeading.text = "Dashboard"

    // The flag is cleared right away, so the request is made once per stored true, even if the
    // database read never answers.
    if (Prefs.getBoolean("firstvisit", false)) {
      displayWhatsNew()
      Prefs.putBoolean("firstvisit", false)
    }

    // Both buttons default to visible; only a stored false hides them.
    if (!Prefs.getBoolean("chatvisiblity", true))
      btChat.visibility = View.GONE

    if (!Prefs.getBoolean("livestremingvisiblity", true))
      btLiveLeacture.visibility = View.GONE

    btLiveLeacture.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        utils.startNewActivity(this@HomepageActivity, null, LiveClassesListActivity::class.java)
      }
    })

    // Optional tabs are appended in the fixed order Dashboard, Quiz, Practice, Doubt, and Profile
    // always comes last, so there are 1 to 5 tabs. Example: Quiz and Doubt off gives Dashboard,
    // Practice, Profile, with Profile at index 2.
    if (Prefs.getBoolean("DASHBOADVISIBLITY", true)) {
      fList.add(DashBoardNewFragment())
      deselectedList.add(R.drawable.ic_dashboard_inactive)
      selectedList.add(R.drawable.ic_dashboard_active)
      nameList.add("Dashboard")
    }
    if (Prefs.getBoolean("QUIZVISIBLITY", true)) {
      fList.add(QuizFragment())
      deselectedList.add(R.drawable.ic_quiz_inactive)
      selectedList.add(R.drawable.ic_quiz_active)
      nameList.add("Quiz")
    }
    if (Prefs.getBoolean("PRACTICEVISIBLITY", true)) {
      fList.add(PracticeFragment())
      deselectedList.add(R.drawable.ic_practice_inactive)
      selectedList.add(R.drawable.ic_practice_active)
      nameList.add("Practice")
    }
    if (Prefs.getBoolean("DOUBTSVISIBLITY", true)) {
      fList.add(DoubtsFragment())
      nameList.add("Doubt")
      deselectedList.add(R.drawable.ic_doubt_inactive)
      selectedList.add(R.drawable.ic_doubt_active)
    }
    fList.add(StatsFragment())
    deselectedList.add(R.drawable.ic_profile_inactive)
    selectedList.add(R.drawable.ic_profile_active)
    nameList.add("Profile")

    // With n tabs the first n slots are used. Example: 3 tabs bind imgOne to imgThree and tvOne to
    // tvThree, in tab order.
    when (fList.size) {
      1 -> {
        imgList.add(imgOne)
        tvList.add(tvOne)
      }
      2 -> {
        imgList.add(imgOne)
        imgList.add(imgTwo)
        tvList.add(tvOne)
        tvList.add(tvTwo)
      }
      3 -> {
        imgList.add(imgOne)
        imgList.add(imgTwo)
        imgList.add(imgThree)
        tvList.add(tvOne)
        tvList.add(tvTwo)
        tvList.add(tvThree)
      }
      4 -> {
        imgList.add(imgOne)
        imgList.add(imgTwo)
        imgList.add(imgThree)
        imgList.add(imgFour)
        tvList.add(tvOne)
        tvList.add(tvTwo)
        tvList.add(tvThree)
        tvList.add(tvFour)
      }
      5 -> {
        imgList.add(imgOne)
        imgList.add(imgTwo)
        imgList.add(imgThree)
        imgList.add(imgFour)
        imgList.add(imgFive)
        tvList.add(tvOne)
        tvList.add(tvTwo)
        tvList.add(tvThree)
        tvList.add(tvFour)
        tvList.add(tvFive)
      }
    }

    // The weight sum follows the tab count, which matches the number of slots made visible below.
    ll.weightSum = fList.size.toFloat()

    //update bottom navigation view
    for (i in 0 until fList.size) {
      // Slot 0 starts selected, which also seeds lastImg, lastTv and lastPos for the page
      // listener; slots past the tab count are left as the layout has them.
      when (i) {
        0 -> {
          one.visibility = View.VISIBLE
          showSelected(imgOne, selectedList.get(i), nameList.get(i), tvOne, i)
        }
        1 -> {
          two.visibility = View.VISIBLE
          showDeselected(imgTwo, deselectedList.get(i), nameList.get(i), tvTwo)
        }
        2 -> {
          three.visibility = View.VISIBLE
          showDeselected(imgThree, deselectedList.get(i), nameList.get(i), tvThree)
        }
        3 -> {
          four.visibility = View.VISIBLE
          showDeselected(imgFour, deselectedList.get(i), nameList.get(i), tvFour)

        }
        4 -> {
          five.visibility = View.VISIBLE
          showDeselected(imgFive, deselectedList.get(i), nameList.get(i), tvFive)

        }
      }
    }
    //update bottom navigation view ends

    one.setOnClickListener {
      for (i in 0 until fList.size) {
        if (i == 0) {
          showSelected(imgList.get(i), selectedList.get(i), nameList.get(i), tvList.get(i), i)
        } else {
          showDeselected(imgList.get(i), deselectedList.get(i), nameList.get(i), tvList.get(i))
        }
      }
      vp.setCurrentItem(0)
    }

    two.setOnClickListener {
      for (i in 0 until fList.size) {
        if (i == 1) {
          showSelected(imgList.get(i), selectedList.get(i), nameList.get(i), tvList.get(i), i)
        } else {
          showDeselected(imgList.get(i), deselectedList.get(i), nameList.get(i), tvList.get(i))
        }
      }
      vp.currentItem = 1
    }
    three.setOnClickListener {
      for (i in 0 until fList.size) {
        if (i == 2) {
          showSelected(imgList.get(i), selectedList.get(i), nameList.get(i), tvList.get(i), i)
        } else {
          showDeselected(imgList.get(i), deselectedList.get(i), nameList.get(i), tvList.get(i))
        }
      }
      vp.currentItem = 2
    }
    four.setOnClickListener {
      for (i in 0 until fList.size) {
        if (i == 3) {
          showSelected(imgList.get(i), selectedList.get(i), nameList.get(i), tvList.get(i), i)
        } else {
          showDeselected(imgList.get(i), deselectedList.get(i), nameList.get(i), tvList.get(i))
        }
      }
      vp.currentItem = 3
    }
    five.setOnClickListener {
      for (i in 0 until fList.size) {
        if (i == 4) {
          showSelected(imgList.get(i), selectedList.get(i), nameList.get(i), tvList.get(i), i)
        } else {
          showDeselected(imgList.get(i), deselectedList.get(i), nameList.get(i), tvList.get(i))
        }
      }
      vp.currentItem = 4
    }

    val adapter = HomepagePagerAdapter(supportFragmentManager, fList)
    vp.adapter = adapter
    // Keeps every other page alive. Example: 5 tabs give a limit of 4; with 1 tab the 0 is raised
    // to 1 by ViewPager.
    vp.offscreenPageLimit = fList.size - 1
    vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      // The new views are only placeholders; every position from 0 to 4 swaps in its slot's views.
      // The search button is matched by name, so it appears on Profile at whatever index Profile
      // lands.
      override fun onPageSelected(position: Int) {
        var img: ImageView = ImageView(this@HomepageActivity)
        var tv: TextView = TextView(this@HomepageActivity)
        when (position) {
          0 -> {
            img = imgOne
            tv = tvOne
            if (nameList[position] == "Profile") {
              btSearchUser.visibility = View.VISIBLE
            } else {
              btSearchUser.visibility = View.GONE
            }
          }
          1 -> {
            img = imgTwo
            tv = tvTwo
            if (nameList[position] == "Profile") {
              btSearchUser.visibility = View.VISIBLE
            } else {
              btSearchUser.visibility = View.GONE
            }
          }
          2 -> {
            img = imgThree
            tv = tvThree
            if (nameList[position] == "Profile") {
              btSearchUser.visibility = View.VISIBLE
            } else {
              btSearchUser.visibility = View.GONE
            }
          }
          3 -> {
            img = imgFour
            tv = tvFour
            if (nameList[position] == "Profile") {
              btSearchUser.visibility = View.VISIBLE
            } else {
              btSearchUser.visibility = View.GONE
            }
          }
          4 -> {
            img = imgFive
            tv = tvFive
            if (nameList[position] == "Profile") {
              btSearchUser.visibility = View.VISIBLE
            } else {
              btSearchUser.visibility = View.GONE
            }
          }

        }
        // The previous tab must be cleared before showSelected replaces lastPos, lastImg and
        // lastTv with the new position.
        showDeselected(lastImg, deselectedList.get(lastPos), nameList.get(lastPos), lastTv)
        showSelected(img, selectedList.get(position), nameList.get(position), tv, position)
      }
    })
    btChat.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        utils.startNewActivity(this@HomepageActivity, null, ChatPeopleListActivity::class.java)
      }
    })
    // Created here because onResume calls it, and the lifecycle runs onCreate before the first
    // onResume.
    appUpdateManager = AppUpdateManagerFactory.create(this)

    if (!Prefs.getBoolean("dashboardshowcase", false)) {
      Prefs.putBoolean("dashboardshowcase", true)
    }

    practiceViewModel.getAllBatchesForUser(utils.getOrgId())
    // The observer is empty; the call only binds the batches LiveData to this activity's
    // lifecycle.
    practiceViewModel.userBatchesResult().observe(this, Observer { })

    btEditProfile.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        utils.startNewActivity(this@HomepageActivity, null, EditProfileActivity::class.java)
      }
    })

    btSearchUser.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        utils.startNewActivity(this@HomepageActivity, null, FindFollowers::class.java)
      }
    })

  }

  /**
   * Paints the active icon, shows the label, mirrors the name in the toolbar heading and records
   * this slot as the one the next page change must clear.
   */
  fun showSelected(img: ImageView, res: Int, name: String, tv: TextView, pos: Int) {
    img.setBackgroundResource(res)
    img.visibility = View.VISIBLE
    tv.text = name
    tvToolbarHeading.text = name
    tv.visibility = View.VISIBLE
    lastImg = img
    lastTv = tv
    lastPos = pos

  }

  /**
   * Paints the inactive icon and hides the label, so only the selected tab shows text.
   */
  fun showDeselected(img: ImageView, res: Int, name: String, tv: TextView) {
    img.setBackgroundResource(res)
    img.visibility = View.VISIBLE
    tv.visibility = View.GONE
  }

  /**
   * Runs each time the screen returns to the foreground, so every check below repeats on every
   * return.
   */
  override fun onResume() {
    super.onResume()
    callUserRightsApi()
    appUpdateManager.appUpdateInfo
      .addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
        override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
          // Only an immediate update is started; its outcome comes back through onActivityResult
          // with APP_UPDATE_REQUEST_CODE.
          if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
            if (appUpdateInfo.isUpdateTypeAllowed(
                AppUpdateType.IMMEDIATE
              )
            ) {
              try {
                appUpdateManager.startUpdateFlowForResult(
                  appUpdateInfo,
                  AppUpdateType.IMMEDIATE,
                  this@HomepageActivity,
                  APP_UPDATE_REQUEST_CODE
                )
              } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
              }
            }

        }
      })
    Prefs.putBoolean(Constants.IS_QOD, false)
    // The flavour name loses its spaces before storage. Example: "My App" becomes "MyApp", which
    // is then used as the Remote Config key below.
    Prefs.putString("flavourname", getString(R.string.flavored_name).replace(" ", "", true))
    val firebaseConfig = FirebaseRemoteConfig.getInstance()
    val configSettings = FirebaseRemoteConfigSettings.Builder()
      .setDeveloperModeEnabled(true)
      .build()
    firebaseConfig.setConfigSettingsAsync(configSettings)
    firebaseConfig.setDefaults(R.xml.remote_config_defaults)

    // A cache expiration of 0 asks for fresh values on each resume. Fetched values are activated
    // before the key is read, and a blank value skips checkAppUpdate.
    firebaseConfig.fetch(0)
      .addOnCompleteListener(object : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
          when {
            task.isSuccessful -> {
              firebaseConfig.activate()
              val latestAppVersion =
                firebaseConfig.getString(Prefs.getString("flavourname", ""))
              if (!latestAppVersion.isNullOrBlank())
                checkAppUpdate(this@HomepageActivity, latestAppVersion)
            }
          }
        }
      })
    callPaymentValidityAPi()
  }

  fun checkAppUpdate(act: Activity, latest: String?) {
  }

  /**
   * The version name is read as a float. Example: "2.5" becomes 2.5f; a stored 0 means no version
   * has been recorded.
   */
  fun displayWhatsNew() {
    val currentVersion = getCurrentVersion().toFloat()

    val previousVersion = Prefs.getFloat("previousversion", 0F)

    val featureList = mutableListOf<String?>()

    postListener = object : ValueEventListener {
      override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Features are shown on the first record or an upgrade. Example: previous 2.4 and current
        // 2.5 show them; equal versions do nothing.
        if (previousVersion == 0F || currentVersion > previousVersion) {
          val feature1 = dataSnapshot.child("1")
          Log.i("featurevalue", "${feature1.value}")

          val feature2 = dataSnapshot.child("2")
          Log.i("featurevalue", "${feature2.value}")

          val feature3 = dataSnapshot.child("3")
          Log.i("featurevalue", "${feature3.value}")

          val feature4 = dataSnapshot.child("4")
          Log.i("featurevalue", "${feature4.value}")

          val feature5 = dataSnapshot.child("5")
          Log.i("featurevalue", "${feature5.value}")

          val feature6 = dataSnapshot.child("6")
          Log.i("featurevalue", "${feature6.value}")

          val feature7 = dataSnapshot.child("7")
          Log.i("featurevalue", "${feature7.value}")

          // Exactly seven entries are always added. A missing "desc" has a null value, and
          // Kotlin's toString on null gives the text "null".
          featureList.add(dataSnapshot.child("1").child("desc").value.toString())
          featureList.add(dataSnapshot.child("2").child("desc").value.toString())
          featureList.add(dataSnapshot.child("3").child("desc").value.toString())
          featureList.add(dataSnapshot.child("4").child("desc").value.toString())
          featureList.add(dataSnapshot.child("5").child("desc").value.toString())
          featureList.add(dataSnapshot.child("6").child("desc").value.toString())
          featureList.add(dataSnapshot.child("7").child("desc").value.toString())

          Log.i("featurelist", featureList.toString())

          val bundle = Bundle()
          // mutableListOf builds an ArrayList, which is Serializable, so the cast holds.
          bundle.putSerializable("featurelist", featureList as Serializable?)

          // The version is stored only when the dialog is shown, so a read that lands while the
          // activity finishes leaves the next launch to try again.
          if (!isFinishing)

          {
            val dialog = WhatsNewDialog()
            dialog.show(supportFragmentManager, "Whats new fragment")
            dialog.arguments = bundle

            Prefs.putFloat("previousversion", currentVersion)
          }

          Prefs.putBoolean("firstvisit", false)
        }
      }

      override fun onCancelled(databaseError: DatabaseError) {
      }
    }

    val database = FirebaseDatabase.getInstance("https://realtime-db.example")
    // The root is read a single time; later changes in the database do not fire it again.
    database.getReference().addListenerForSingleValueEvent(postListener!!)
  }

  /**
   * Reads this package's own versionName.
   */
  private fun getCurrentVersion(): String {

    var pinfo: PackageInfo? = null
    try {
      pinfo = packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    return pinfo!!.versionName

  }

  /**
   * Organisation and user ids come from preferences. Only a 426 reply acts, opening a payment
   * dialog the user cannot dismiss; 200, other codes and network failures leave the screen
   * unchanged.
   */
  fun callPaymentValidityAPi() {

    var req: ReqPaymentValidity = ReqPaymentValidity(
      orgId = Prefs.getString("my_organization", ""),
      userId = Prefs.getString("user_id", "")
    )
    // With no token stored the default " " gives "Bearer  ".
    var bearerToken = "Bearer " + Prefs.getString("token", " ")
    userService.checkPaymentValidity(bearerToken, req)
      .enqueue(object : Callback<RespPaymentValidity> {
        override fun onResponse(
          call: Call<RespPaymentValidity>,
          response: Response<RespPaymentValidity>
        ) {


          if (response.code() != 200) {
            var resp = response.body()

            if(response.code()==426){
              val dialog = CheckPaymentFragment()
              dialog.isCancelable = false
              dialog.show(supportFragmentManager, "Rating fragment");


            }

          }
        }

        override fun onFailure(call: Call<RespPaymentValidity>, t: Throwable) {

        }

      })
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // The first toast shows every update-flow result code, and a second toast follows when it is
    // not RESULT_OK.
    if (requestCode == APP_UPDATE_REQUEST_CODE) {
      Toast.makeText(this,
        "tried starting inapp update resultcode= " + resultCode, Toast.LENGTH_LONG).show();
      if (resultCode != Activity.RESULT_OK) {
        Toast.makeText(this,
          "Update flow failed resultcode= " + resultCode, Toast.LENGTH_LONG).show();
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The listener is removed from the database it was added to, whenever one was added.
    if (postListener != null) {
      FirebaseDatabase.getInstance("https://realtime-db.example").getReference().removeEventListener(postListener!!)
    }
  }

  override fun onStart() {
    super.onStart()
    // Registration is paired with onStop, so payment results arrive only while the screen is
    // visible.
    EventBus.getDefault().register(this);
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this);
  }


  /**
   * Smooth-scrolls to index 1 on the main thread. With all flags on that is Quiz; with Dashboard
   * off it is whichever tab comes second.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: PaymentResult) {
    vp.setCurrentItem(1, true);
  }

  fun callUserRightsApi() {
    var bearerToken = "Bearer " + Prefs.getString("token", " ")
    // Requests rights for the mobile platform with role 1 and stores them as SelectOrganisation
    // does; the tabs read them when the home is next created.
    var req: ReqUserRights = ReqUserRights(
      orgId = Prefs.getString("my_organization", ""),
      platform = "mobile",
      role = 1
    )

    // The request is queued asynchronously, so onResume continues without waiting for the rights.
    userService.fetchUserRights(bearerToken, req).enqueue(CallUserRightsCallback())
  }

  /**
   * The rate prompt may appear once the app has been installed at least 3 days and launched at
   * least once, and it asks again 2 days after "later". The button listener does nothing.
   */
  fun showRateMyApp() {
    // Monitor launch times and interval from installation
    AppRate.with(this)
      .setInstallDays(3)
      .setLaunchTimes(1)
      .setRemindInterval(2)
      .setShowLaterButton(true)
      .setDebug(false)
      .setOnClickButtonListener(OnClickButtonListener { })
      .monitor()

    // Show a dialog if meets conditions
    AppRate.showRateDialogIfMeetsConditions(this)
  }

}
