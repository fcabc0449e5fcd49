/*
 * Shows the profile screen: once the view exists it asks the injected ProfileViewModel for the
 * user profile and the streak, then observes the matching LiveData streams and writes each result
 * into the layout. The profile callback stores the profile with Hawk and the name in Prefs, loads
 * the avatar, and, when an organisation is present, starts a subject request whose results fill a
 * horizontal performance list. Click handlers and the options menu open other activities through
 * Utils. ViewModel work is released in onDestroy, after the observers bound to the view have
 * already stopped.
 */
package com.talnenia.connect.ui.parent.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.user.Performance
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.parent.profile.adapters.PerformanceAdapter
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

class ProfileFragment : Fragment() {

    /**
     * Assigned only when a subject list arrives, so it stays uninitialised until then; each new
     * list replaces it with a fresh adapter.
     */
    private lateinit var performanceAdapter: PerformanceAdapter

    private val toolbarHelper: ToolbarHelper by inject()

    private val profileViewModel by inject<ProfileViewModel>()
    private val utils by inject<Utils>()

    private val imageHelper by inject<ImageHelper>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is never invoked, so the profile menu would not
        // appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is sent before the observer is attached; LiveData still hands its latest
        // value to the observer once the view lifecycle becomes active.
        profileViewModel.getUserProfile()
        // Bound to viewLifecycleOwner, so these callbacks run only while the view exists, which
        // keeps the requireView calls inside them valid.
        profileViewModel.profileData().observe(viewLifecycleOwner, object : Observer<Profile> {
            override fun onChanged(profile: Profile?) {
                if (profile != null) {
                    // Persists the whole profile under the key "profile" so it outlives this
                    // fragment.
                    Hawk.put("profile", profile)
                    // A null or empty avatar falls back to a fixed remote placeholder image.
                    if (profile.extras.avatar.isNullOrEmpty()) {
                        imageHelper.loadProfileImage(
                            requireView().findViewById(R.id.profileImage),
                            "https://www.amiciidogrescue.org.uk/wp-content/uploads/2017/03/user-icon.png"
                        )
                    } else {
                        imageHelper.loadProfileImage(
                            requireView().findViewById(R.id.profileImage),
                            profile.extras.avatar
                        )
                    }
                    requireView().findViewById<BoldTextView>(R.id.studentName).text =
                        profile.name
                    Prefs.putString("userName", profile.name)
                    // Only the first organisation is used. With none, the name stays unset and no
                    // subject request is made.
                    if (!profile.organisations.isNullOrEmpty()) {
                        requireView().findViewById<RegularTextView>(R.id.organisationName).text =
                            profile.organisations[0].name
                        // This runs on every profile emission that has an organisation, so the
                        // subject request is sent again each time.
                        setUpRecyclerView(profile.organisations[0].id)
                    }
                    requireView().findViewById<RegularTextView>(R.id.doubts_answered_text).text =
                        profile.answers.toString()
                    requireView().findViewById<RegularTextView>(R.id.attempts_text).text =
                        profile.attempts.toString()
                    requireView().findViewById<RegularTextView>(R.id.doubts_text).text =
                        profile.doubts.toString()

                }
            }
        })
        profileViewModel.profileError().observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String?) {
                if (it != null) {
                    utils.showError(it)
                }
            }
        })

        requireView().findViewById<Button>(R.id.edit_profile).typeface = utils.getRegularFont()

        requireView().findViewById<Button>(R.id.edit_profile).setOnClickListener {
            utils.startNewActivity(context!!, null, EditProfileActivity::class.java)
        }
        // Streak data is requested and observed separately from the profile, so either one can
        // arrive first.
        profileViewModel.getStreakData()
        profileViewModel.streakData().observe(viewLifecycleOwner, object : Observer<StreakDay> {
            override fun onChanged(it: StreakDay?) {
                if (it != null) {
                    if (!it.days.isNullOrEmpty()) {
                        val days = it.days.toDouble()
                        val d = days.roundToInt()
                        requireView().findViewById<RegularTextView>(R.id.current_streak).text =
                            "Current Streak - $d"
                    }
                }
            }

        })

        requireView().findViewById<RegularTextView>(R.id.my_attendance).setOnClickListener {
            utils.startNewActivity(context!!, null, AttendanceActivity::class.java)
        }
        requireView().findViewById<RegularTextView>(R.id.fee_details).setOnClickListener {
            utils.startNewActivity(context!!, null, FeeActivity::class.java)
        }

        requireView().findViewById<RegularTextView>(R.id.my_bookmarks).setOnClickListener {
            utils.startNewActivity(context!!, null, BookmarksActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.imgSettings).setOnClickListener {
            utils.startNewActivity(context!!, null, SettingsActivity::class.java)
        }
    }

    /**
     * Wraps the organisation id in a one-entry query map under "orgId" and then observes the
     * resulting subject list.
     */
    private fun setUpRecyclerView(orgId: String) {
        val map = HashMap<String, String>()
        map["orgId"] = orgId
        profileViewModel.getSubjectsForUser(map)
        profileViewModel.subjectList().observe(viewLifecycleOwner, object : Observer<List<Subject>> {
            override fun onChanged(t: List<Subject>?) {
                if (t != null) {
                    // Each emitted subject list is rebuilt from scratch into Performance rows, one
                    // per subject, in the order received.
                    val arrayList: ArrayList<Performance> = java.util.ArrayList()

                    // Every subject is shown with the same fixed score
                    for (subject in t) {
                        arrayList.add(Performance(subject.name, 45))
                    }

                    // The item click lambda is empty, so tapping a performance card does nothing.
                    performanceAdapter = PerformanceAdapter(arrayList) {
                    }

                    // Layout manager and adapter are set again on every emission. The list scrolls
                    // horizontally in normal order.
                    requireView().findViewById<RecyclerView>(R.id.performance_recycler).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    requireView().findViewById<RecyclerView>(R.id.performance_recycler).adapter =
                        performanceAdapter
                }
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_profile, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu's settings item opens the same SettingsActivity as the settings icon, yet it
        // returns the superclass result instead of true.
        return if (item.itemId == R.id.settings) {
            utils.startNewActivity(context!!, null, SettingsActivity::class.java)
            super.onOptionsItemSelected(item)
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not merely its view, so ViewModel work
        // continues across view recreation.
        profileViewModel.disposeElements()
    }
}
