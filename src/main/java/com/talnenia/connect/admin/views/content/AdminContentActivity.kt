/*
 * Serves as the admin content menu: a toolbar titled Content and three buttons, each of which
 * starts another screen with a plain Intent carrying no extras. The API service and batch list are
 * created as fields when the activity is constructed, before onCreate runs.
 */
package com.talnenia.connect.admin.views.content

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

class AdminContentActivity : AppCompatActivity() {


    val userService: UserService = ApiUtils.getUserService()

    private var batchList: List<Batche> = java.util.ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.content_action_layout)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Content"
        findViewById<ImageView>(R.id.imgBack).setImageDrawable(resources.getDrawable(R.drawable.content_back))
        findViewById<TextView>(R.id.tvToolbarHeading).setTextColor(resources.getColor(R.color.content_text_color))
        // Calls the superclass back handling directly, so the toolbar back button closes this
        // screen the way the system back key does.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        findViewById<TextView>(R.id.btAddContent).setOnClickListener {
            startActivity(Intent(this, AddContentActivity::class.java))
        }
        findViewById<TextView>(R.id.btViewContent).setOnClickListener {

            val intent = Intent(this, AdminAddContentActivity::class.java)
            startActivity(intent)
        }

        // Each button starts a new activity on top of this one, so leaving that screen returns
        // here.
        findViewById<TextView>(R.id.btViewVideo).setOnClickListener {

            val intent = Intent(this, ViewVideoLibraryActivity::class.java)
            startActivity(intent)
        }
    }
}
