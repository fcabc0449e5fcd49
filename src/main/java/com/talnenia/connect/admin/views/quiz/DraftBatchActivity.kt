/*
 * Lets the user choose which active batches of the organisation a quiz is sent to, before moving
 * on to quiz settings. On creation it reads the quiz id from the intent and starts an asynchronous
 * fetch of the organisation's batches. When a successful response arrives, it builds a
 * DraftBatchAdapter over the active batches, and each row tap toggles that batch in
 * seletedRegList. Select all and Reset overwrite the selection, and Next sends the quiz id and the
 * selected batch ids to QuizSettingsActivity.
 */
package com.talnenia.connect.admin.views.quiz

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.views.batch.BatchClick
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_draft_batch.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DraftBatchActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    var qid = ""
    /**
     * This is assigned only when the batch request returns 200, so it stays uninitialised if the
     * request fails or returns any other status.
     */
    lateinit var draftBatchAdapter: DraftBatchAdapter
    /**
     * Holds the active batches in the order the server sent them; the tap callback looks batches
     * up in it by position.
     */
    var registerdList = ArrayList<BatchesItem>()
    var selectedDelList = ArrayList<BatchesItem>()
    /**
     * Holds the batches ticked so far, in the order they were ticked; their ids become the
     * batchIds extra.
     */
    var seletedRegList = ArrayList<BatchesItem>()
    var select = 1
    var deletedList = ArrayList<BatchesItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_batch)

        qid = intent.getStringExtra("quizid")
        // The fetch is asynchronous, so the buttons wired below can be pressed before the adapter
        // exists.
        fetchAllBatches()

        tvToolbarHeading.text = "Publish Quiz"
        tvToolbarHeading.setTextColor(resources.getColor(R.color.quiz_text_color))
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.quiz_back))
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        tvNext.setOnClickListener {
            val intent = Intent(this@DraftBatchActivity, QuizSettingsActivity::class.java)
            // The settings screen publishes this quiz to the ticked batches.
            intent.putExtra("quizid", qid)
            intent.putStringArrayListExtra("batchIds", ArrayList(seletedRegList.map { it._id }))
            startActivity(intent)
        }
        btBatchSelectAll.setOnClickListener {
            btBatchSelectAll.setTextColor(ContextCompat.getColor(this@DraftBatchActivity, R.color.quiz_text_color))
            btBatchReset.setTextColor(ContextCompat.getColor(this@DraftBatchActivity, R.color.white))
            // The isInitialized check skips the adapter call when the batches have not loaded,
            // since reading the lateinit would throw; the selection list is still rewritten from
            // registerdList.
            if (::draftBatchAdapter.isInitialized) draftBatchAdapter.selectAll()
            // Both buttons set the list to what they tick: every batch, or none.
            seletedRegList.clear()
            seletedRegList.addAll(registerdList)
        }
        btBatchReset.setOnClickListener {
            btBatchReset.setTextColor(ContextCompat.getColor(this@DraftBatchActivity, R.color.quiz_text_color))
            btBatchSelectAll.setTextColor(ContextCompat.getColor(this@DraftBatchActivity, R.color.white))
            if (::draftBatchAdapter.isInitialized) draftBatchAdapter.reset()
            seletedRegList.clear()
        }
    }


    fun fetchAllBatches() {

        val token = "Bearer " + Prefs.getString("token", " ")
        var reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")
        userService.fetchBatchesInOrg(token, reqOrgBatches).enqueue(object : Callback<RespOrgBatches> {
            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                // Only a 200 response fills the lists; any other status, like a failure, leaves
                // the lists and the screen unchanged.
                if (200 == response.code()) {
                    val batchesResponse = response.body()
                    // Clearing first stops a repeated fetch from adding the same batches twice.
                    registerdList.clear()
                    deletedList.clear()

                    batchesResponse!!.batches!!.let {
                        // Split into active and deleted batches
                        for (i in 0 until it.size) {
                            // A batch counts as active only when deletedAt is null.
                            if (it[i]!!.deletedAt == null) {
                                registerdList.add(it[i]!!)
                            } else {
                                deletedList.add(it[i]!!)
                            }
                        }

                        draftBatchAdapter = DraftBatchAdapter(this@DraftBatchActivity, registerdList, qid, object : BatchClick {
                            override fun onClick(pos: Int, flag: Int, type: Int) {
                                // Each tap flips membership: the batch at pos is removed if it is
                                // already selected, otherwise it is added to the end.
                                if (seletedRegList.contains(registerdList[pos])) {
                                    seletedRegList.remove(registerdList[pos])
                                } else {
                                    seletedRegList.add(registerdList[pos])
                                }
                            }

                        })
                        rvDraftBatches.layoutManager = LinearLayoutManager(this@DraftBatchActivity, LinearLayoutManager.VERTICAL, false)
                        rvDraftBatches.adapter = draftBatchAdapter
                    }

                }
            }

        })
    }
}
