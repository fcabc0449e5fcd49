/*
 * Shows the new-attendance screen by inflating its layout, and the activity adds nothing more.
 */
package com.talnenia.connect.views.attendance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R

class AttendanceNewActivity: AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_new)
    }
}
