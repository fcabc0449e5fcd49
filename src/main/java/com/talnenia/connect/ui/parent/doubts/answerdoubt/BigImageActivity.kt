/*
 * Full-screen viewer that loads the image at the URL passed in the "imgurl" intent extra with
 * Picasso. The user can pinch-zoom and pan it through a touch handler that edits the image matrix.
 * The toolbar heading is blanked, and its back button leaves the screen.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.graphics.Matrix
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.utils.ToolbarHelper
import kotlinx.android.synthetic.main.activity_big_image.*
import org.koin.android.ext.android.inject

class BigImageActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    var url: String = ""
    var list: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image)
        val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text = ""
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // The extra is required, since a missing "imgurl" throws here before anything is shown. An
        // empty URL skips loading and leaves the view without touch handling.
        url = intent.getStringExtra("imgurl")!!
        if (url.isNotEmpty()) {
            Picasso.get().load(url).into(findViewById<ImageView>(R.id.imgPinch))
            // Start from an identity matrix so the touch handler's scaling and panning begin from
            // the unzoomed image.
            imgPinch.imageMatrix = Matrix()
            imgPinch.invalidate()
            imgPinch.setOnTouchListener(ImageMatrixTouchHandler(this))
        }
    }
}
