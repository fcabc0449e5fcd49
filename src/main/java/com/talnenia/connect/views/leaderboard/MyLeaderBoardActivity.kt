/*
 * Shows the leaderboard screen by inflating its layout; it holds no listeners, state or data
 * loading of its own.
 */
package com.talnenia.connect.views.leaderboard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R

class MyLeaderBoardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leader_board)
    }
}
