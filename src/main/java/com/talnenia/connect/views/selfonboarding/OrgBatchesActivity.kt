/*
 * Shows the batches of the organisation tied to this app so a user can pick one while registering.
 * On create, the screen looks up the organisation by the app's package name. A 200 reply with an
 * id then leads to a request for that organisation's batches, and a 200 reply to that fills the
 * list with an OrgBatchesAdapter that carries the organisation id along. The two network calls run
 * strictly in that order through Retrofit callbacks. A failure, a non-200 code or a missing id
 * ends in a short toast instead of a list.
 */
package com.talnenia.connect.views.selfonboarding

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.selfonboarding.ReqOrgBatches
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgBatches
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_org_batches.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrgBatchesActivity : AppCompatActivity() {

    /**
     * Bound in onCreate before any request starts, so the callbacks below can set its layout
     * manager and adapter.
     */
    lateinit var rvOrgbatches : RecyclerView
    val userService: UserService = ApiUtils.getUserService()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_batches)
        rvOrgbatches = findViewById(R.id.rvOrgBatch)

        tvToolbarHeading.text = "Registration"
        btToolbarBack.setOnClickListener{super.onBackPressed()}
        // Starts the chain: the organisation lookup runs first, and the batch fetch runs only
        // after that lookup yields an id.
        fetchOrgFromPkg()

    }

    fun fetchOrgFromPkg(){
        val reqOrgId = ReqOrgId()
        reqOrgId.size = ""

        // The app's package name is what identifies the organisation here; the reply arrives
        // asynchronously in the callback below.
        userService.fetchOrgFromPkg(applicationContext.packageName,reqOrgId).enqueue(object: Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) { Toast.makeText(this@OrgBatchesActivity,"No Organisation found",Toast.LENGTH_SHORT).show() }

            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {
                when(response.code()) {
                    200 -> {
                        val orgId : RespOrgId = response.body()!!
                        // A 200 reply can still carry no id, and that case gets the same toast as
                        // a failed lookup.
                        if (orgId._id != null)
                            fetchOrgBatches(orgId._id!!)
                        else
                            Toast.makeText(this@OrgBatchesActivity, "No Organisation found", Toast.LENGTH_SHORT).show()
                    }
                    else -> { Toast.makeText(this@OrgBatchesActivity,response.message(),Toast.LENGTH_SHORT).show() }
                }
            }

        })
    }

    fun fetchOrgBatches(id : String){
        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = id

        userService.fetchOrgBatches(reqOrgBatches).enqueue(object : Callback<RespOrgBatches>{
            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Toast.makeText(this@OrgBatchesActivity,"No Batches found",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                when(response.code()){
                    200 -> {
                        val resp = response.body()

                        // The layout manager and adapter are set only here, so the list stays
                        // empty until batches arrive; the organisation id is handed on so a tapped
                        // batch can be stored with it.
                        rvOrgbatches.layoutManager = LinearLayoutManager(this@OrgBatchesActivity,RecyclerView.VERTICAL,false)
                        rvOrgbatches.adapter = OrgBatchesAdapter(this@OrgBatchesActivity,resp!!,id)

                        // An empty batch list still installs the adapter, which then shows no
                        // rows, and a toast is shown as well.
                        if (resp.batches!!.isEmpty())
                            Toast.makeText(this@OrgBatchesActivity,"No Batches found",Toast.LENGTH_SHORT).show()
                    }
                    else -> { Toast.makeText(this@OrgBatchesActivity,"No Batches found",Toast.LENGTH_SHORT).show() }
                }
            }
        })
    }

}
