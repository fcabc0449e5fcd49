/*
 * Shows the user's content in two tabs once their batches have loaded. onCreate binds the views,
 * clears the stored current batch id and starts callFetchBatchesApi. That call posts the org and
 * user ids with a bearer token and, on a 200 reply, builds Batche items from the response. For a
 * non-empty result it subscribes the user to notifications for each batch, stores a batch id and
 * name in Prefs, keeps the list for the batch dialog and attaches a ContentPager to the tab
 * layout.
 */
package com.talnenia.connect.views.content

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.alvalix.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.ContentCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    private var batchList  :List<Batche> =ArrayList()
    private var courseList  :List<Batche> =ArrayList()
    /**
     * Filled by ButterKnife.bind in onCreate; these are lateinit, so reading them before that call
     * throws.
     */
    @BindView(R.id.contentTab)lateinit var contentTab:TabLayout
    @BindView(R.id.contentviewPager)lateinit var contentviewPager:ViewPager

    /**
     * Resolved lazily from Koin on first use, which happens in callFetchBatchesApi or the
     * select-batch click.
     */
    private val utils: Utils by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        ButterKnife.bind(this)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "My Content"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(View.OnClickListener { onBackPressed() })
        // Clearing the id here means the reply handler finds it empty and stores the first fetched
        // batch as current, unless something sets it in between.
        Prefs.putString("current_batch_id","")
        callFetchBatchesApi()
        findViewById<CircularTextView>(R.id.select_batch).setOnClickListener {


            // batchList stays empty until a 200 reply with at least one batch arrives, so an early
            // tap shows the error instead of the dialog.
            if(batchList.isNotEmpty()){
                val   contentCustomDialog = ContentCustomDialog()
                contentCustomDialog.showDialog(this@ContentActivity, batchList)
            }else{
                utils.showError("No other batches available")
            }

        }

    }

    private val myViewModel:DashBoardViewModel by inject()


    var downloadList = ArrayList<String>()




    fun callFetchBatchesApi() {

        val req = ReqUserBatches()
        req.orgId= utils.getOrgId()
        req.userId = Prefs.getString("user_id","")

        val token="Bearer "+Prefs.getString("token"," ")
        // enqueue returns at once; Retrofit delivers onResponse or onFailure later on the main
        // thread, so the views may be touched there.
        userService.fetchBatchByOrgId(token,req).enqueue(object :
            Callback<List<RespUserBatches>> {
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                try {
                    Toast.makeText(this@ContentActivity,
                        "Your internet connection seems lost or weak.Please check.",
                        Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onResponse(call: Call<List<RespUserBatches>>, response: Response<List<RespUserBatches>>) {
                // Only 200 fills the pager. Any other status shows an error and leaves the pager
                // unset and batchList unchanged.
                when (response.code()) {
                    200 -> {
                        val batches = ArrayList<Batche>()
                        // The non-null assertions here throw if the body, a batches entry, its id
                        // or its name is null.
                        val resBody  = response.body()!!
                        for (i in 0 until resBody.size){
                            val model = Batche()
                            model.id = resBody[i].batches!!._id!!
                            model.name = resBody[i].batches!!.name!!
                            batches.add(model)
                        }

                        if(batches.isEmpty()){
                            this@ContentActivity.utils.showMessage("No Batch Found")
                        } else{
                            for (i in 0 until batches.size) {
                                FirebaseHelper.subscribeUserToNotifications("Batch", batches[i].id)
                            }

                            var currentBatch     = Prefs.getString("current_batch_id","")
                            // Both branches keep the fetched list; only an empty stored id is
                            // overwritten, with batches[0].id.
                            if(currentBatch.isEmpty()){

                                Prefs.putString("current_batch_id",batches[0].id)
                                Logger.d(batches)
                                batchList  = batches
                            }else{
                                batchList  = batches
                            }


                            // The name always comes from batches[0], whichever branch ran above.
                            Prefs.putString("current_batch",batches[0].name)
                            val fm = supportFragmentManager

                            //initialize Pager
                            val adapterViewPager =  ContentPager(fm)
                            // Each successful reply sets a fresh ContentPager built on
                            // supportFragmentManager.
                            contentviewPager.adapter  = adapterViewPager


                            // Tabs are created from the pager's count and getPageTitle, giving one
                            // tab per page.
                            contentTab.setupWithViewPager(contentviewPager)
                        }
                    }
                    else -> {
                        utils.showError("Could not load your batches. Please try again.")
                    }
                }
            }


        })
    }





}
