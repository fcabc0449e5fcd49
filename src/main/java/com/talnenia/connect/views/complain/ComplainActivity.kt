/*
 * Runs a chat-style complaint flow: the user taps one of seven category buttons, types a message,
 * then picks whether to stay anonymous, and the complaint is then posted to the server. Each step
 * appends lines to the shared list and calls setRv to redraw it, so the list holds the
 * conversation in order. The selected flag lets only the first category tap count; that tap hides
 * the category row and shows the reply box. Both anonymity buttons end in callStoreComplainApi,
 * which sends the type, message and anonymus values set by the earlier steps.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_complain.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComplainActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    /**
     * Created when the activity is constructed, not through injection like the two helpers above.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Assigned in onCreate before any listener can fire, so every click handler can append to it.
     */
    lateinit var list: MutableList<String>
    var fees = false
    var grevience = false
    var student = false
    var admin = false
    var faculty = false
    var management = false
    var misc = false
    /** The category sent: 1 fees, 2 grievance, 3 students, 4 faculty, 5 administration, 6 management, 7 miscellaneous. */
    var type: Int = 0
    /**
     * Once true it stays true for the activity's life, so every category handler's guard fails
     * after the first pick.
     */
    var selected = false
    /**
     * Starts true but is always overwritten by the Yes or No handler before the request is built.
     */
    var anonymus = true
    var count = 1

    /**
     * Holds the text captured at upload time; the input field is cleared right after, so this is
     * the only copy callStoreComplainApi can read.
     */
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)

        tvToolbarHeading.text = "Register Complain"

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        list = arrayListOf()

        // All seven category handlers follow this pattern. For example, tapping Fees sets type to
        // 1 and adds two prompt lines, so the redrawn list shows two rows.
        btFees.setOnClickListener {
            if (!fees && !selected) {
                fees = true
                type = 1
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Fee.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btGreviences.setOnClickListener {
            if (!grevience && !selected) {
                grevience = true
                type = 2
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Grievance.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btStudents.setOnClickListener {
            if (!student && !selected) {
                student = true
                type = 3
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Students.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btFaculty.setOnClickListener {
            if (!faculty && !selected) {
                faculty = true
                type = 4
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Faculty.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btAdmin.setOnClickListener {
            if (!admin && !selected) {
                admin = true
                type = 5
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Administration.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btManagement.setOnClickListener {
            if (!management && !selected) {
                management = true
                type = 6
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Management.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btMisc.setOnClickListener {
            if (!misc && !selected) {
                misc = true
                type = 7
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Miscellaneous.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }


        btUpload.setOnClickListener {

            // Rejects empty text and text whose first character is a space. For example, " late
            // fee" shows the toast, while "late fee " is accepted.
            if (et_enter_message.text.toString().isNotEmpty() && et_enter_message.text.toString()[0] != ' ') {
                // INVISIBLE rather than GONE, so the reply area keeps its space while its upload
                // button can no longer be tapped.
                rl_replyLayout.visibility = View.INVISIBLE
                // Read before the clear on the line below, which would otherwise leave nothing to
                // send.
                message = et_enter_message.text.toString()
                list.add(et_enter_message.text.toString())
                list.add("We have successfully recorded your complaint, will get back to you shortly.\nThanks for your time!!")
                et_enter_message.text.clear()
                setRv(list)
                // Shows the Yes/No row; the request is only sent from those two buttons.
                llAno.visibility = View.VISIBLE
            } else {
                Toast.makeText(this, "Please enter your complain in detail", Toast.LENGTH_SHORT).show()
            }
        }

        btYes.setOnClickListener {
            // Hiding the choice row first means a second tap cannot start another request.
            llAno.visibility = View.GONE
            anonymus = true
            list.add("Yes, I would like to be anonymous")
            setRv(list)
            callStoreComplainApi()
        }

        btNo.setOnClickListener {
            llAno.visibility = View.GONE
            anonymus = false
            list.add("No, I don't want to be anonymous")
            setRv(list)
            callStoreComplainApi()
        }
    }

    fun callStoreComplainApi() {
        val reqStoreComplain = ReqStoreComplain()
        val token = "Bearer " + Prefs.getString("token", " ")
        // Catches text that passed the upload check but is still blank. For example, a message of
        // only a newline passes there because its first character is not a space, yet ends here
        // with the mandatory-body snack.
        if (!message.isNullOrBlank()) {
            reqStoreComplain.type = type
            reqStoreComplain.anonymus = anonymus
            reqStoreComplain.body = message
            // An empty string is sent when no organization has been saved.
            reqStoreComplain.orgId = Prefs.getString("my_organization", "")
            // Retrofit runs this request asynchronously and delivers both callbacks on the main
            // thread, so they can update rl_complain directly.
            userService.storeComplain(token, reqStoreComplain).enqueue(object : Callback<RespStoreComplain> {
                override fun onResponse(call: Call<RespStoreComplain>, response: Response<RespStoreComplain>) {
                    // Only an exact 200 shows the success snack; any other status gives the user
                    // no message.
                    if (response.code() == 200) {
                        utils.showSnack("Complain submitted successfully", rl_complain)
                    }
                }

                // Called for transport errors such as no network, not for HTTP error statuses;
                // those arrive in onResponse.
                override fun onFailure(call: Call<RespStoreComplain>, t: Throwable) {
                    utils.showSnack("Complain could not be submitted, please try again", rl_complain)
                }
            })
        } else {
            utils.showSnack("Complain body is mandatory", rl_complain)
        }
    }

    /**
     * Builds a new layout manager and a new adapter on every call, so the whole list is rebound
     * each time a line is added.
     */
    fun setRv(list: List<String>) {
        rvComplain.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvComplain.adapter =
            ComplainAdapter(
                this, list,
                object : ChapterSelectListner {
                    override fun click(pos: Int) {}
                    override fun onChapterSelect(position: Int) {
                    }
                }
            )
    }

    protected fun hideKeyboard(view: View) {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Passing 0 as the flags argument sets no conditions on when the keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }


}
