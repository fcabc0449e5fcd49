/*
 * Shows the user's profile screen and links out to related screens. On create it asks the injected
 * view model to load the profile and the streak data, then observes each result to fill the views.
 * The profile result is also stored through Hawk and Prefs. When an organisation is present, it
 * triggers a subject request keyed by the first organisation's id, and that result fills a
 * horizontal list. Clicks and the settings menu item open other activities through the injected
 * Utils helper, and destroying the activity asks the view model to dispose its elements.
 */
package com.talnenia.connect.ui.parent.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Performance
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.parent.profile.adapters.PerformanceAdapter
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import kotlinx.android.synthetic.main.fragment_profile.*
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

class ProfileActivity : AppCompatActivity() {


    private val toolbarHelper: ToolbarHelper by inject()
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: com.talnenia.connect.utils.Utils by inject()


    private val imageHelper: ImageHelper by inject()

    /**
     * Assigned only when a subject list arrives, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var performanceAdapter: PerformanceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_profile)
        toolbarHelper.setToolbarBackButton(this, "Profile",true)

        // Observers below use the activity as lifecycle owner, so they get values only while it is
        // at least started and are removed when it is destroyed.
        profileViewModel.getUserProfile()

        profileViewModel.profileData().observe(this, Observer { profileData ->


            profileData?.let { profile ->
                Hawk.put("profile", profile)
                // Fall back to a default icon when the user has no avatar
                if (profile.extras.avatar.isNullOrEmpty()) {
                    imageHelper.loadProfileImage(
                        profileImage,
                        "https://www.amiciidogrescue.org.uk/wp-content/uploads/2017/03/user-icon.png"
                    )
                } else {
                    imageHelper.loadProfileImage(
                        profileImage,
                        profile.extras.avatar
                    )
                }




                studentName.text = profile.name
                Prefs.putString("userName",profile.name)


                // Only the first organisation is used, for both the label and the subject request;
                // with a null or empty list neither is touched.
                if(!profile.organisations.isNullOrEmpty()) {
                    organisationName.text = profile.organisations.get(0).name


                    setUpRecyclerView(profile.organisations.get(0).id)
                }
               // The three counters are shown as their plain toString form.
               doubts_answered_text.text=profile.answers.toString()
                attempts_text.text=profile.attempts.toString()
                doubts_text.text=profile.doubts.toString()


            }


        })


        profileViewModel.profileError().observe(this, Observer {
            it?.let {
                utils.showError(it)
            }
        })

        edit_profile.setTypeface(utils.getRegularFont())
        edit_profile.setOnClickListener {
            utils.startNewActivity(this, null, EditProfileActivity::class.java)
        }

        profileViewModel.getStreakData()

        profileViewModel.streakData().observe(this, Observer { stakData ->
            stakData?.let {

                // days is a string parsed as a double and rounded, so "4.6" becomes 4.6 and is
                // shown as "Current Streak - 5"; a null or empty value leaves the text as it was.
                if(!stakData.days.isNullOrEmpty()){
                    val streakDays = stakData.days.toDouble()
                    current_streak.text = "Current Streak - ${streakDays.roundToInt()}"
                }

            }
        })

        my_attendance.setOnClickListener {
            utils.startNewActivity(this, null, AttendanceActivity::class.java)
        }

        fee_details.setOnClickListener {
            utils.startNewActivity(this, null, FeeActivity::class.java)
        }

        my_bookmarks.setOnClickListener {
            utils.startNewActivity(this, null, BookmarksActivity::class.java)
        }

    }

    private fun setUpRecyclerView(id: String) {

        // The subject request takes a parameter map whose single entry is orgId.
        val map = HashMap<String, String>()
        map.put("orgId", id)
        profileViewModel.getSubjectsForUser(map)

        // Each emission builds a fresh list with one Performance per subject and installs a new
        // adapter and layout manager; an empty subject list gives an empty row.
        profileViewModel.subjectList().observe(this, Observer {
            it?.let {
             var tempPerList = ArrayList<Performance>()
             for(subject in it) {
                tempPerList.add(Performance(subject.name,45))
             }
               performanceAdapter = PerformanceAdapter(tempPerList) {

               }
                performance_recycler.layoutManager = LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL, false
                )

                performance_recycler.adapter = performanceAdapter
            }
        })



    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        // Inflates menu_profile into the given menu and returns whatever the superclass returns.
        inflater.inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            // Settings opens SettingsActivity and still returns the superclass result; other items
            // go straight to the superclass.
            R.id.settings -> {
                utils.startNewActivity(this, null, SettingsActivity::class.java)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the view model releases its elements when the screen is
        // gone.
        profileViewModel.disposeElements()
    }
}
