/*
 * Shows the review screen for one question. It reads a QuestionS from the "que" extra, writes its
 * response time into the duration label and wires the back control. It then puts a review fragment
 * in the container, chosen by the question type. For any type other than the four listed, no
 * fragment is added and the transaction is never committed, so the container stays empty.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.ToolbarHelper
import org.koin.android.ext.android.inject

class HolderActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holder)

        // The extra must be present and be a QuestionS, or this non-null cast throws.
        val que = intent.getSerializableExtra("que") as QuestionS
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val textView = findViewById<TextView>(R.id.duration_text)
        textView.text = "" + que.responseTime + " sec"
        findViewById<RelativeLayout>(R.id.btBack).setOnClickListener { onBackPressed() }
        // MCQ and SCQ share the same review fragment. Every branch passes position 1 and
        // lastElement false, so the number label always reads 1 here.
        when (que.questionType) {
            "Numeric" -> {
                fragmentTransaction.replace(R.id.container, QuestionNUMERICReviewFragment.newInstance(que, 1, false))
                fragmentTransaction.commit()
            }
            "MCQ" -> {
                fragmentTransaction.replace(R.id.container, QuestionMCQReviewFragment.newInstance(que, 1, false))
                fragmentTransaction.commit()
            }
            "SCQ" -> {
                fragmentTransaction.replace(R.id.container, QuestionMCQReviewFragment.newInstance(que, 1, false))
                fragmentTransaction.commit()
            }
            "Passage" -> {
                fragmentTransaction.replace(R.id.container, QuestionPASSAGEReviewFragment.newInstance(que, 1, false))
                fragmentTransaction.commit()
            }
        }
    }
}
