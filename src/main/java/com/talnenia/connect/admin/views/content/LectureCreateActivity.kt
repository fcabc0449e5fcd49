/*
 * Lets a user add a video lecture to a class section. The section and class ids arrive as intent
 * extras and are kept for the submit step. The search button takes a video id out of the entered
 * link and asks the YouTube Data API, through a Volley queue, for that video's snippet, so title
 * and description can be prefilled. The submit button sends all fields through the Retrofit user
 * service. The Volley queue is created on first use and released in onDestroy.
 */
package com.talnenia.connect.admin.views.content

import android.os.Bundle
import com.talnenia.connect.retrofit.RetrofitClient
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LectureCreateActivity : AppCompatActivity()
{
    /**
     * Retrofit service used only by addLectureApi.
     */
    val userService = ApiUtils.getUserService()
    /**
     * Filled from the "sectionId" and "cId" extras in onCreate and copied into the request body on
     * submit.
     */
    var secId = ""
    var cid = ""
    lateinit var etTitle:EditText
    lateinit var etUrl:EditText

    lateinit var etDesc:EditText
    /**
     * Null until the first lookup, and null again after onDestroy.
     */
    private var requestQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_create)
        etUrl=findViewById(R.id.etUrl)
        etTitle=findViewById(R.id.etTitle) as EditText
        etDesc=findViewById(R.id.etDesc) as EditText
        secId=intent.getStringExtra("sectionId")
        cid=intent.getStringExtra("cId")

        //Toolbar
        val tvToolbarHeading = findViewById(R.id.tvToolbarHeading) as TextView
        tvToolbarHeading.setText("Add Video")
        val imgBack = findViewById(R.id.imgBack) as ImageView
        imgBack.setImageDrawable(resources.getDrawable(R.drawable.content_back))
        tvToolbarHeading.setTextColor(resources.getColor(R.color.content_text_color))
        val btToolbarBack =findViewById(R.id.btToolbarBack) as LinearLayout
        btToolbarBack.setOnClickListener(
            object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {
                    super@LectureCreateActivity.onBackPressed()
                }
            }
        )

        findViewById<TextView>(R.id.tvSearch).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               // Blank input, whether empty or only whitespace, shows "Enter Url" and sends
               // nothing.
               if(!etUrl.text.toString().isBlank()) {
                    var id=""
                    // Any '&' in the link rejects it before an id is extracted, so extra query
                    // parameters such as "&t=5" never reach the id parsing below.
                    if(etUrl.text.toString().contains('&'))
                    {
                        Toast.makeText(this@LectureCreateActivity,"Invalid url format",Toast.LENGTH_SHORT).show()
                    }
                   else
                    {
                        if(etUrl.text.toString().contains("youtube"))
                        {
                            id = etUrl.getText().toString().substring(etUrl.getText().toString().lastIndexOf('=') + 1, etUrl.getText().toString().length)
                        }
                        else if(etUrl.text.toString().contains("youtu.be"))
                        {
                            // the id follows the last '/' whatever the scheme or host form (http://, www.)
                            id=etUrl.text.toString().substringAfterLast('/').substringBefore('?')
                        }

                        // The request is sent even when neither host matched, and in that case id
                        // is still empty.
                        val url =
                            RetrofitClient.baseUrl("https://www.googleapis.com/youtube/v3/") + "videos?part=contentDetails%2C+snippet&id=$id&key=YOUR_YOUTUBE_API_KEY"
                        httpCall(url)
                    }

                }
                else
                {
                    Toast.makeText(this@LectureCreateActivity,"Enter Url",Toast.LENGTH_SHORT).show()
                }

            }
        })
        // Submits whatever the fields hold; nothing is checked before the call.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                addLectureApi()
            }
        })
    }
    /**
     * Builds the request from the current field values, posts it asynchronously and reports the
     * outcome only through a toast.
     */
    fun addLectureApi()
    {
        // The stored token is prefixed with "Bearer " for the auth header; a missing token falls
        // back to the default passed here.
        val token = "Bearer " + Prefs.getString("token", " ")
       val body= ReqAddLecture()
        body.classId=cid
        // A description that is only whitespace is sent as "".
        if(!etDesc.text.toString().isBlank()) {
            body.description = etDesc.text.toString()
        }
        else {
            body.description = ""
        }
        // Duration is not taken from the YouTube lookup; it is always sent as 0.
        body.duration = 0
        body.name = etTitle.text.toString()
        body.sectionId = secId
        body.url = etUrl.text.toString()
        // The callbacks run after the request completes, possibly after the user has edited the
        // fields again.
        userService.addLecture(token,body).enqueue(object:Callback<RespAddLecture>{
            override fun onFailure(call: Call<RespAddLecture>, t: Throwable) {
                Toast.makeText(this@LectureCreateActivity,"Failed to add Video", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespAddLecture>, response: Response<RespAddLecture>) {
                val resp=response.body()
                // Only code 200 counts as success. On success the server message is shown and all
                // three fields are cleared for the next entry.
                if(response.code()==200)
                {
                    Toast.makeText(this@LectureCreateActivity,resp!!.message, Toast.LENGTH_SHORT).show()
                    etTitle.text.clear()
                    etDesc.text.clear()
                    etUrl.text.clear()
                }
                else
                {
                    // Falls back to the fixed text when there is no parsed body or the body has no
                    // message.
                    Toast.makeText(this@LectureCreateActivity,resp?.message ?: "Failed to add Video", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }
    /**
     * Fires a GET for the given url. When the response lists at least one item, it overwrites the
     * title and description fields with the first item's snippet values.
     */
    fun httpCall(url:String?)
    {
        // One RequestQueue is created on the first lookup and reused for later ones.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        val stringRequest = StringRequest(Request.Method.GET,url,
            com.android.volley.Response.Listener<String>
            { response ->
                // Fill title and description from the first item's snippet
                var items:Any? = JSONObject(response).get("items")
                // An empty "items" array leaves both fields untouched.
                if(items!=null) {
                   val itemArray = items as JSONArray
                    if(itemArray.length()>0) {
                        val firstItem = itemArray.get(0) as JSONObject

                        if (firstItem != null) {
                            val item1 = itemArray.get(0) as JSONObject

                            if (item1.get("snippet") != null) {
                            val item2 = itemArray.get(0) as JSONObject
                                val snippet1 = item2.get("snippet") as JSONObject
                            if(snippet1!=null)
                            {   var item3 = itemArray.get(0) as JSONObject
                                var snippet2 = item3.get("snippet") as JSONObject

                                // Title and description are set independently; a snippet that has
                                // both replaces both fields.
                                if(snippet2.get("title")!=null){
                                    var item4 = itemArray.get(0) as JSONObject
                                    var snippet3 = item4.get("snippet") as JSONObject
                                    etTitle.setText(snippet3.get("title").toString())
                                }
                                 item3 = itemArray.get(0) as JSONObject
                                 snippet2 = item3.get("snippet") as JSONObject
                                if(snippet2.get("description")!=null){
                                    var item4 = itemArray.get(0) as JSONObject
                                    var snippet3 = item4.get("snippet") as JSONObject
                                    etDesc.setText(snippet3.get("description").toString())
                                }
                            }
                            }
                        }
                    }
                }
            },
            com.android.volley.Response.ErrorListener {
                // Any network or HTTP error from the lookup only shows this toast, and the fields
                // keep their values.
                Toast.makeText(this@LectureCreateActivity,"Failed fetch data from youtube", Toast.LENGTH_SHORT).show()
            })

        // Add the request to the RequestQueue.
        queue.add(stringRequest)
    }

    /**
     * Stopping the queue and clearing the field lets a later httpCall create a fresh queue instead
     * of reusing a stopped one.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }
}
