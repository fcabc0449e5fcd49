/*
 * Lists the batches that belong to the current user within their organization. onCreate sets up
 * the toolbar and then starts one asynchronous fetch. A 200 response fills a vertical RecyclerView
 * through BatchesAdapter. A transport failure shows a short toast instead. Any other status code
 * leaves the list empty and shows no message.
 */
package com.talnenia.connect.views.batch

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BatchesActivity: AppCompatActivity() {

    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batches)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Batches"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { onBackPressed() }

        callFetchBatchesApi()
    }

    fun callFetchBatchesApi() {
        var reqUserBatches = ReqUserBatches()
        // The request pairs the organization id supplied by Utils with the user id saved in
        // preferences. The token is read from preferences in the same way each time this method
        // runs.
        reqUserBatches.orgId = utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")

        var token = "Bearer "+Prefs.getString("token", " ")

        userService.fetchBatchByOrgId(token, reqUserBatches).enqueue(object: Callback<List<RespUserBatches>> {
            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                // Non-200 replies are dropped without any feedback, unlike transport failures,
                // which reach onFailure. A fresh layout manager and adapter are attached on each
                // successful call.
                if (response.code() == 200) {
                    var responseBatches = response.body()
                    findViewById<RecyclerView>(R.id.rvBatchList).layoutManager = LinearLayoutManager(this@BatchesActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvBatchList).adapter = BatchesAdapter(
                        this@BatchesActivity,
                        responseBatches!!
                    )
                }
            }

            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // The toast call is wrapped so that any exception raised while showing it is only
                // printed and does not escape the callback.
                try {
                    Toast.makeText(this@BatchesActivity, "No Batches Found", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
