/*
 * Exercises the social screens reached from the student home: the user search, the followers and
 * following lists, and the follow-request list with its invite button. open clears the queued
 * intents, clicks a view and returns the activity that AppRun starts from the intent the click
 * fires. row reads a RecyclerView item by its adapter position. After each change, a follow label
 * is read by searching again, so each check sees the list rebuilt from the backend's answer and
 * not the row that was clicked.
 */
package com.talnenia.connect.views.follow

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.views.profile.OtherUsersProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Find, follow, unfollow, other profiles; followers, following; accept requests, invite. */
@RunWith(RobolectricTestRunner::class)
class FollowTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private fun open(from: Activity, id: Int): Activity {
        while (AppRun.nextIntent() != null) Unit
        from.findViewById<View>(id).performClick()
        // The !! makes the test fail here if the click started no activity.
        return AppRun.next(from)!!
    }

    private fun row(screen: Activity, list: Int, at: Int = 0): View =
        screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(at)!!.itemView

    private fun search(find: Activity, name: String): View {
        find.findViewById<EditText>(R.id.etSearchFriends).setText(name)
        find.findViewById<View>(R.id.tvSearch).performClick()
        AppRun.settle()
        // After the search settles, the first row is the top result, so each name searched for
        // must match a single user.
        return row(find, R.id.rvFriendsList)
    }

    private fun label(row: View) = row.findViewById<TextView>(R.id.tvFollow).text.toString()

    @Test
    fun findAUserFollowUnfollowAndOpenTheirProfile() {
        val find = open(AppRun.signIn("9000000001"), R.id.btSearchUser)
        assertEquals(FindFollowers::class.java, find.javaClass)
        assertEquals("Follow", label(search(find, "Meera")))
        // Following this user turns the label into Requested rather than Unfollow, because the
        // backend keeps the follow as a pending request.
        search(find, "Meera").findViewById<View>(R.id.tvFollow).performClick()
        AppRun.settle()
        assertEquals("Requested", label(search(find, "Meera")))
        // This user is already followed, so the click unfollows them and the label goes back to
        // Follow.
        assertEquals("Unfollow", label(search(find, "Vikram")))
        search(find, "Vikram").findViewById<View>(R.id.tvFollow).performClick()
        AppRun.settle()
        assertEquals("Follow", label(search(find, "Vikram")))
        // Clears the intents before tapping the name, so that next returns the profile screen.
        while (AppRun.nextIntent() != null) Unit
        search(find, "Vikram").findViewById<View>(R.id.componentName).performClick()
        val other = AppRun.next(find)!!
        assertEquals(OtherUsersProfileActivity::class.java, other.javaClass)
        assertEquals("Vikram Shah", other.findViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun followersAndFollowingListsMatchTheProfileCounts() {
        val home = AppRun.signIn("9000000001")
        val followers = open(home, R.id.ll_followers)
        assertTrue(AppRun.texts(followers).contains("Vikram Shah"))
        val following = open(home, R.id.ll_following)
        assertEquals(MyFollowingActivity::class.java, following.javaClass)
        val count = home.findViewById<TextView>(R.id.tvFollowingCnt).text.toString()
        // A list with no adapter counts as zero items. The home screen's count text must equal the
        // list size, compared as strings.
        assertEquals(count, (following.findViewById<RecyclerView>(R.id.rvMyFollowing).adapter?.itemCount ?: 0).toString())
    }

    @Test
    fun acceptingARequestMakesAFollowerAndInviteSharesTheStoreLink() {
        val home = AppRun.signIn("9000000001")
        val requests = open(home, R.id.llFollowRequest)
        assertTrue(AppRun.texts(requests).contains("Meera Iyer"))
        row(requests, R.id.rvPendingList).findViewById<View>(R.id.tvFollow).performClick()
        AppRun.settle()
        // Each reopening from home fetches the list again, so the accepted request shows up as
        // moved from pending to followers.
        assertFalse(AppRun.texts(open(home, R.id.llFollowRequest)).contains("Meera Iyer"))
        assertTrue(AppRun.texts(open(home, R.id.ll_followers)).contains("Meera Iyer"))
        // Invite is tapped on the first requests screen, which is still usable after the other
        // screens were opened.
        requests.findViewById<View>(R.id.btInvite).performClick()
        val chooser = AppRun.nextIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual share intent in EXTRA_INTENT, and that intent's text must
        // hold the app's store link.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://play.google.com/store/apps/details?id="))
    }
}
