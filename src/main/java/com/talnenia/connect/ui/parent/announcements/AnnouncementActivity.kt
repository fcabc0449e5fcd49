/*
 * Shows announcements for one batch: on create it asks the view model for the batch id stored in
 * Prefs, and one observer fills the priority text and the recycler from each result. The same
 * observer serves every reload, since a BatchEvent sets batchFiltered and calls
 * getAnnouncementCall again with the event's id. In parallel the user's batches are fetched for
 * the org and cached in batchList, which the filter menu item hands to CustomDialog. EventBus
 * registration follows onStart and onStop, so batch events arrive only while the screen is
 * visible.
 */
package com.talnenia.connect.ui.parent.announcements

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomDialog
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import kotlinx.android.synthetic.main.activity_announce_ment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AnnouncementActivity : AppCompatActivity() {

    private val quizViewModel by inject<QuizViewModel>()
    private val utils by inject<Utils>()
    private val toolbarHelper by inject<ToolbarHelper>()

    /**
     * Starts empty and is replaced only by a non-null batch result, so a filter tap before that
     * result arrives shows the error instead of the dialog.
     */
    private var batchList: List<Batche> = arrayListOf()

    private lateinit var announcementAdapter: AnnouncementAdapter

    /**
     * Set only in onMessageEvent and never reset, so after one batch pick every later empty result
     * clears the views instead of finishing.
     */
    private var batchFiltered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_announce_ment)
        toolbarHelper.setToolbarBackButton(this,"Announcements", true)

        // Falls back to an empty id when none is stored, and that value is passed to the request
        // as is.
        val batchId = Prefs.getString("current_batch_id", "")
        quizViewModel.getAnnouncementCall(batchId)


        // Null values are ignored; each non-empty result builds a new adapter and layout manager,
        // replacing whatever a previous load had shown.
        quizViewModel.announcementData.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                if (it.isNotEmpty()) {
                    // The first announcement is shown on top, the rest go to the list
                    priority.text = it[0].content
                    // The adapter receives a copy of the list without its first item, so a
                    // single announcement leaves the recycler empty.
                    announcementAdapter = AnnouncementAdapter(it.drop(1).toMutableList()) {

                    }
                    announcement_recycler.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                    announcement_recycler.adapter = announcementAdapter
                }else{
                    utils.showMessage("No announcements available")
                    // An empty result closes the screen on the first load; a reload for a batch
                    // picked from the filter shows an empty list instead.
                    if (batchFiltered) {
                        priority.text = ""
                        announcementAdapter = AnnouncementAdapter(mutableListOf<Announcement>()) {

                        }
                        announcement_recycler.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                        announcement_recycler.adapter = announcementAdapter
                    } else {
                        finish()
                    }
                }
            }
        })

        // Batch errors only raise a message; batchList keeps its last value, possibly empty.
        quizViewModel.batchError().observe(this, androidx.lifecycle.Observer {
            if (it!=null){
                utils.showMessage(it)
            }
        })

        // Its result only fills batchList and never affects what is shown.
        quizViewModel.getAllBatchesForUser(utils.getOrgId())
        quizViewModel.userBatchesResult().observe(this, androidx.lifecycle.Observer {
            if (it != null){
                batchList = it
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_announcement, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Marks the screen as filtered before requesting, so the observer treats an empty result for
     * the picked batch as a list to clear rather than a reason to close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        batchFiltered = true
        quizViewModel.getAnnouncementCall(event.id)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // All items, the filter one included, still reach the superclass.
        if (item.itemId == R.id.filter) {
            if (batchList.isNotEmpty()) {
                CustomDialog().showDialog(this, batchList)
            } else {
                utils.showError("No batches available")
            }
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop; EventBus throws if the same subscriber is registered
        // twice without unregistering.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
