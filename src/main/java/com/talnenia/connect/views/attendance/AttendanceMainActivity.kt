/*
 * Shows the organization's attendance batches in a vertical list. onCreate sets the toolbar title
 * and back button, then requests the batches from the server once. Retrofit runs the request
 * asynchronously, and its callback either fills the list through an adapter or shows the
 * empty-state panel. Nothing is kept between calls, and each successful response rebuilds the list
 * from that response alone.
 */
package com.talnenia.connect.views.attendance

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.attendance.ReqAttendanceBatch
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceMainActivity: AppCompatActivity() {

    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_main)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Attendance"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }

        callAttendanceBAtchApi()
    }
    
    fun callAttendanceBAtchApi() {
        var reqAttendanceBatch = ReqAttendanceBatch()
        // The token and organization id are read from saved preferences at call time, so they must
        // have been stored earlier; missing entries fall back to the defaults given here.
        var token = "Bearer "+ Prefs.getString("token"," ")
        reqAttendanceBatch.orgId = Prefs.getString("my_organization", "")

        userService.fetchAttendanceBatches(token, reqAttendanceBatch).enqueue(object: Callback<List<RespAttendanceBatch>> {
            override fun onResponse(
                call: Call<List<RespAttendanceBatch>>,
                response: Response<List<RespAttendanceBatch>>
            ) {
                // Only a 200 status changes the screen, and any other status leaves it as it was.
                // For example, zero batches make the empty-state panel visible, while three
                // batches hide it and show three rows.
                if (response.code() == 200) {
                    val batchAttendance = response.body()!!
                    if (batchAttendance.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_noBatch).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_noBatch).visibility = View.GONE
                    }
                    // The layout manager and adapter are replaced on every successful response.
                    // The same list goes both to the adapter for display and to the selection
                    // callback, so the rows and the callback see the same data.
                    findViewById<RecyclerView>(R.id.rvAttendanceBatch).layoutManager = LinearLayoutManager(this@AttendanceMainActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvAttendanceBatch).adapter = AttendanceBatchAdapter(
                        this@AttendanceMainActivity,
                        batchAttendance,
                        ChapterSelectListenerCallback(this@AttendanceMainActivity, batchAttendance)
                    )
                }
            }

            // A network or conversion failure shows the same empty-state panel as an empty result,
            // so the user cannot tell the two cases apart.
            override fun onFailure(call: Call<List<RespAttendanceBatch>>, t: Throwable) {
                findViewById<LinearLayout>(R.id.ll_noBatch).visibility = View.VISIBLE
            }
        })
    }
}
