/*
 * Shows a "Create Folder" screen where the user picks batches from a list and submits a folder
 * name, which creates a content folder in two server steps. onCreate reads the stored role to
 * choose one of two batch fetches; each fetch builds the shared RegisteredBatchAdapter, and taps
 * toggle items in seletedRegList. Submit turns the selected items into ids and calls
 * storeFolderApi. On a 200 response, that call passes the new folder's id to updateFolderApi,
 * which attaches the batches. Every request carries a bearer token and organization id read from
 * Prefs.
 */
package com.talnenia.connect.admin.views.content

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.views.batch.BatchClick
import com.talnenia.connect.admin.views.batch.RegisteredBatchAdapter
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddContentActivity : AppCompatActivity() {
    /**
     * Assigned only inside a batch fetch's success callback, so it stays uninitialised if neither
     * fetch runs or succeeds.
     */
    lateinit var regBatchAdapter: RegisteredBatchAdapter
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Receives the organization batches whose deletedAt is set; these are kept apart and never
     * shown in the list.
     */
    var deletedList = ArrayList<BatchesItem>()
    /**
     * Organization batches with no deletedAt; the list shown for role 2, and position-indexed by
     * its click handler.
     */
    var registerdList = ArrayList<BatchesItem>()
    /**
     * Batches the user has ticked, shared by both adapters' click handlers and read by submit;
     * items are matched with contains/remove, so by BatchesItem equality.
     */
    var seletedRegList = ArrayList<BatchesItem>()
    /**
     * Faculty batches converted to BatchesItem; the list shown for role 3.
     */
    var batchList = ArrayList<BatchesItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Create Folder"
        // The toolbar's back icon and heading colour are restyled for the content screens, and the
        // back area simply pops this activity.
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.content_back))
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.content_text_color))
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // role 2 loads every batch of the organization, role 3 only the faculty's own batches
        var roleId = Prefs.getInt("user_role", 2)
        // A role other than 2 or 3 starts no fetch, so no list appears and submit never finds a
        // selection.
        when (roleId) {
            2 -> fetchAllBatches()
            3 -> fetchFacultyBatches()
        }

        // Submit does nothing unless the name has non-whitespace text and at least one batch is
        // ticked; the button itself is only made visible once something is selected.
        findViewById<LinearLayout>(R.id.btSubmit).setOnClickListener {
            if(!findViewById<EditText>(R.id.etFolderName).text.toString().isBlank() && !seletedRegList.isEmpty())
            {
                var batchIds = ArrayList<String>()
                // Collects the server ids of the ticked batches in tap order; a null _id throws
                // here.
                for (i in 0..seletedRegList.size - 1) {
                    batchIds.add(seletedRegList[i]._id!!)
                }
                storeFolderApi(
                    findViewById<EditText>(R.id.etFolderName).text.toString(),
                    batchIds
                )
            }

        }
    }

    /**
     * First of two chained calls: creates a folder holding only the name and organization; the
     * batches are sent afterwards because their update needs the id the server returns here.
     */
    fun storeFolderApi(name: String, list: ArrayList<String>) {
        // With no stored token, the header becomes "Bearer " followed by a single space.
        var token = "Bearer " +
                Prefs.getString("token", " ")
        var reqStoreFolder = ReqStoreFolder()
        reqStoreFolder.name = name
        reqStoreFolder.orgId = Prefs.getString("my_organization", "")
        userService.storeFolder(token, reqStoreFolder)
            .enqueue(object : Callback<RespStoreFolder> {
                override fun onResponse(
                    call: Call<RespStoreFolder>,
                    response: Response<RespStoreFolder>
                ) {
                    // Only an exact 200 continues the chain; any other status ends silently with
                    // no message, and the folder may already exist without batches.
                    if (response.code() == 200) {
                        var data = response.body()
                        // Throws if the 200 body or its _id is null.
                        updateFolderApi(data!!._id!!, name, list)

                    }
                }

                override fun onFailure(call: Call<RespStoreFolder>, t: Throwable) {
                    Toast.makeText(this@AddContentActivity, "Could not create folder", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }

    /**
     * Second call of the chain: sends the folder id, name, organization and batch id list
     * together.
     */
    fun updateFolderApi(id: String, name: String, list: ArrayList<String>) {
        var token = "Bearer " +
                Prefs.getString("token", " ")
        var reqFolderUpdate = ReqFolderUpdate()
        reqFolderUpdate.orgId = Prefs.getString("my_organization", "")
        reqFolderUpdate.batches = list
        reqFolderUpdate.name = name
        reqFolderUpdate.folderId = id
        userService.updateFolder(token, reqFolderUpdate)
            .enqueue(object : Callback<RespFolderUpdate> {
                override fun onResponse(
                    call: Call<RespFolderUpdate>,
                    response: Response<RespFolderUpdate>
                ) {
                    // On 200, confirms creation and leaves the screen; other statuses show nothing
                    // and keep the user here.
                    if (response.code() == 200) {
                        Toast.makeText(
                            this@AddContentActivity,
                            "Folder Created Successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                        onBackPressed()
                    }
                }

                override fun onFailure(call: Call<RespFolderUpdate>, t: Throwable) {
                    Toast.makeText(this@AddContentActivity, "Could not add batches to folder", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }

    /**
     * Loads the current faculty's batches for the organization and shows them as a selectable
     * list.
     */
    fun fetchFacultyBatches() {

        val token = "Bearer " + Prefs.getString("token", " ")
        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")
        userService.fetchBatchesForFaculty(token, reqOrgBatches)
            .enqueue(object : Callback<List<RespFacultyBatches>> {
                override fun onResponse(
                    call: Call<List<RespFacultyBatches>>,
                    response: Response<List<RespFacultyBatches>>
                ) {
                    var respOrgBatches = response.body()
                    // A missing body leaves the previous list and adapter untouched.
                    if (respOrgBatches == null) return
                    // Cleared before refilling so a repeated load replaces batchList rather than
                    // appending to it.
                    batchList.clear()
                    var strArrayList = ArrayList<String>()
                    for (i in 0..respOrgBatches!!.size - 1) {
                        strArrayList.add(respOrgBatches!![i].name!!)
                        // Only the name and id are copied into each BatchesItem; a null name
                        // throws.
                        var batchesItem = BatchesItem()
                        batchesItem.name = respOrgBatches!![i].name!!
                        batchesItem._id = respOrgBatches!![i].id
                        batchList.add(batchesItem)
                    }
                    regBatchAdapter = RegisteredBatchAdapter(this@AddContentActivity,
                        batchList,
                        object : BatchClick {
                            // Toggles the tapped item: for example, tapping position 0 adds it and
                            // shows submit, and tapping it again removes it, empties the selection
                            // and hides submit.
                            override fun onClick(pos: Int, flag: Int, type: Int) {

                                if (seletedRegList.contains(batchList[pos])) {
                                    seletedRegList.remove(batchList[pos])
                                } else {
                                    seletedRegList.add(batchList[pos])
                                }
                                if (!seletedRegList.isEmpty()) {
                                    findViewById<LinearLayout>(R.id.btSubmit).visibility =
                                        View.VISIBLE
                                } else if (seletedRegList.isEmpty()) {
                                    findViewById<LinearLayout>(R.id.btSubmit).visibility =
                                        View.GONE
                                }
                            }

                        })
                    // Layout manager and adapter are set on each successful load, so the
                    // RecyclerView always shows the latest adapter.
                    findViewById<RecyclerView>(R.id.rvContentBatches).layoutManager =
                        LinearLayoutManager(this@AddContentActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvContentBatches).adapter = regBatchAdapter


                }

                override fun onFailure(call: Call<List<RespFacultyBatches>>, t: Throwable) {
                    Log.i("failed", "failed")
                    // Hides the progress indicator on failure; the success path leaves its
                    // visibility unchanged.
                    findViewById<ProgressBar>(R.id.pbAttendance).visibility = View.GONE
                    Toast.makeText(this@AddContentActivity, "No batches found", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }

    /**
     * Loads every batch of the organization and shows only the ones not marked deleted.
     */
    fun fetchAllBatches() {
        var token = "Bearer " + Prefs.getString("token", " ")
        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")
        userService.fetchBatchesInOrg(token, reqOrgBatches)
            .enqueue(object : Callback<RespOrgBatches> {
                override fun onResponse(
                    call: Call<RespOrgBatches>,
                    response: Response<RespOrgBatches>
                ) {
                    // Non-200 responses show nothing; a 200 body with a null batches list throws.
                    if (response.code() == 200) {
                        var respOrgBatches = response.body()
                        for (i in 0..respOrgBatches!!.batches!!.size - 1) {
                            // Splits on deletedAt: for example, three batches with one deletedAt
                            // set put two into registerdList and one into deletedList.
                            if (respOrgBatches!!.batches!![i].deletedAt == null) {
                                registerdList.add(respOrgBatches!!.batches!![i])
                            } else {
                                deletedList.add(respOrgBatches!!.batches!![i])
                            }
                        }
                        // Positions passed to the click handler index registerdList, which is
                        // exactly the list handed to the adapter.
                        regBatchAdapter = RegisteredBatchAdapter(this@AddContentActivity,
                            registerdList,
                            object : BatchClick {
                                override fun onClick(pos: Int, flag: Int, type: Int) {

                                    if (seletedRegList.contains(registerdList[pos])) {
                                        seletedRegList.remove(registerdList[pos])
                                    } else {
                                        seletedRegList.add(registerdList[pos])
                                    }
                                    if (!seletedRegList.isEmpty()) {
                                        findViewById<LinearLayout>(R.id.btSubmit).visibility =
                                            View.VISIBLE
                                    } else if (seletedRegList.isEmpty()) {
                                        findViewById<LinearLayout>(R.id.btSubmit).visibility =
                                            View.GONE
                                    }
                                }

                            })
                        findViewById<RecyclerView>(R.id.rvContentBatches).layoutManager =
                            LinearLayoutManager(this@AddContentActivity, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rvContentBatches).adapter = regBatchAdapter

                    }
                }

                // A network or parsing failure shows a toast; the list stays empty.
                override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                    Log.i("failed", "failed")
                    Toast.makeText(this@AddContentActivity, "No batches found", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                val resultsList: ArrayList<Parcelable> = data!!.getParcelableArrayListExtra<Parcelable>("ResultPickImage")
                resultsList.size
            }
        }

    }
}
