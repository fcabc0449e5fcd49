package com.talnenia.connect.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CustomToast
import com.talnenia.connect.data.model.courses.Subjects

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * [Utils]
 *
 * @property context
 * @property customToast
 */
class Utils(private val context: Context,
  private val customToast: CustomToast?) {


  /**
   * Check whether the internet is on or not
   *  @return true if connected to internet
   */
  fun isConnectedToInternet(): Boolean {

    val cManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val nInfo = cManager.activeNetworkInfo
    // With no active network, activeNetworkInfo is null and this returns false.
    return nInfo?.isConnected ?: false

  }

  /**
   * [startNewActivity]
   *
   * @param context from which the activity is called
   * @param bundle extras added to the intent, if any
   * @param calledActivity the class from intent to be invoked
   */
  fun startNewActivity(
    context: Context,
    bundle: Bundle?,
    calledActivity: Class<*>
  ) {

    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and that flag is
    // not added here.
    val intent = Intent(context, calledActivity)
    if (bundle != null) {
      intent.putExtras(bundle)
    }
    context.startActivity(intent)
  }

  fun showMessage(message:String){
    // Throws NullPointerException if this Utils was built with a null customToast.
    customToast!!.setCustomToast(message)
  }

  /**
   * [getCourseId]
   *
   * Returns the course id stored in shared preferences
   * @return the course id
   */
  fun getCourseId(): String = Prefs.getString("current_course", "")


  /**
   * [setCourseId]
   * Used to store course id in shared preference after user selects a course.
   * @param courseId
   */
  fun setCourseId(courseId:String) { Prefs.putString("current_course", courseId) }

  /**
   * [showError]
   * Used for showing error as toast
   * @param error
   */
  fun showError(error:String){
    // Throws NullPointerException if this Utils was built with a null customToast.
    customToast!!.setCustomToast(error)
  }

  fun getToken():String {
   // These preference getters return an empty string when the key has never been stored.
   return Prefs.getString("token","")
  }

  val currentAttemptId: String get() {
    return Prefs.getString("attempt_id","")
  }

  /** The practice attempt in progress, kept apart from the quiz attempt the quiz analysis reads. */
  val currentPracticeAttemptId: String get() {
    return Prefs.getString("practice_attempt_id","")
  }

  val currentQuizId: String get() {
    return Prefs.getString("current_quiz_id","")
  }
  fun getOrgId():String{
    return Prefs.getString("my_organization","")
  }


  /**
   * [boldFont]
   * Get typeface for Product Sans Bold font
   * @return Typeface object
   */
  val boldFont: Typeface get() {
    // A new Typeface is created from assets on every call, so the tab loop below builds one per
    // tab.
    return Typeface.createFromAsset(context.assets, "fonts/" + "Product Sans Bold.ttf")
  }


  /**
   * Parse time from a given date time sting formatted in UTC
   *
   * @param time time to usc.
   * @return time string formatted in IST.
   */
  fun parseTimeFromString(time:String):String{
    val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    inputFormat.timeZone = TimeZone.getTimeZone("UTC")

    var date = "Error parsing date"
    try {
      // Returns "Error parsing date" when the input does not match the pattern. Otherwise the
      // output is day, short month name, year and a 12-hour time with AM/PM.
      date = formatDateToString(inputFormat.parse(time),"dd MMM yyyy hh:mm:ss a","IST")
    } catch (e: ParseException) {
    }
    return date
  }

  /**
   * Parse date from a given date time sting formatted in UTC
   *
   * @param time time to usc.
   * @return time string formatted in IST.
   */
  fun getDateFromUtc(time:String):String{
    val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    // The 'Z' is a literal: the time is read as UTC, not in the device's zone.
    inputFormat.timeZone = TimeZone.getTimeZone("UTC")

    var date = "Error parsing date"
    try {
      // The output is year-month-day followed by a trailing space, kept from the pattern.
      date = formatDateToString(inputFormat.parse(time),"yyyy-MM-dd ","IST")
    } catch (e: ParseException) {
    }
    return date
  }


  /**
   * Format date object to string
   *
   * @param date the time stamp
   * @param format format of string required
   * @param myTimeZone timezone to use, if null or blank takes the system default zone
   * @return string formatted time stamp
   */
  @SuppressLint("SimpleDateFormat")
  private fun formatDateToString(date:Date,format:String, myTimeZone:String?):String{
    val outputFormat = SimpleDateFormat(format)
    // A null, empty or whitespace-only zone falls through to the device's default zone.
    // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
    if(myTimeZone != null && !"".equals(myTimeZone.trim { it <= ' ' },true)){
      outputFormat.timeZone = TimeZone.getTimeZone(myTimeZone)
      return outputFormat.format(date)
    }
    val calendar:Calendar = Calendar.getInstance()
    val timeZone:TimeZone = calendar.timeZone
    val id:String = timeZone.id
    outputFormat.timeZone = TimeZone.getTimeZone(id)
    return outputFormat.format(date)
  }


  /**
   * [setTypefaceForAllTabs]
   *
   * Set the bold typeface for all the tab titles.
   */
  fun setTypefaceForAllTabs(viewPagerTabs: SmartTabLayout,list: List<Subjects>) {
    try {
      for (itemIndex in 0..list.size) {
        // Tabs that come back null are skipped. For the others, the subject name replaces the tab
        // text.
        val tv = viewPagerTabs.getTabAt(itemIndex) as TextView?
        if (tv != null) {
          tv.typeface = boldFont
          val item: Subjects = list[itemIndex]
          tv.text = item.name
        }
      }
    } catch (e: IndexOutOfBoundsException) {
      e.printStackTrace()
    }
  }

  /**
   * [getRegularFont]
   *
   * @return Typeface with regular font
   */
  fun getRegularFont(): Typeface {
    return Typeface.createFromAsset(context.assets, "fonts/" + "Product Sans Regular.ttf")
  }



  fun showSnack(message: String,view: View) {
    val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
    snackbar.show()
  }

  /**
   * Returns the string wrapped in a paragraph tag
   *
   * @param string string to be converted into html
   */
  fun getHtmlString(string: String): String {
    // The input is not escaped, so any markup in it is kept as markup.
    return "<p>$string</p>"
  }

  fun hideProgress(progressBar: ProgressBar){ progressBar.visibility = View.GONE }

  fun showProgress(progressBar: ProgressBar){ progressBar.visibility = View.VISIBLE }

  fun checkPermission() :Boolean{
    val result = ContextCompat.checkSelfPermission(context,
      Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // This only checks the permission and never requests it.
    if (result == PackageManager.PERMISSION_GRANTED) {
      return true
    } else {

      return false
    }
  }

  fun setAlarm(){
    // Schedule the broadcast for 21:01, moving it to tomorrow if that time has passed today
    val currentTime: Calendar = Calendar.getInstance()
    val calendar: Calendar = Calendar.getInstance().apply {
      set(Calendar.HOUR_OF_DAY, 21)
      set(Calendar.MINUTE, 1)
      set(Calendar.SECOND, 0)
    }
    // For example, at 22:00 the first fire is tomorrow at 21:01:00, and at 20:00 it is today at
    // 21:01:00. Milliseconds keep their current value.
    if (currentTime.after(calendar)) {
      Log.d("Hey","Added a day")
      calendar.add(Calendar.DATE, 1);
    }
    var alarm: AlarmManager? = null
    // Request code 0 with the same intent yields the same PendingIntent on each call, so calling
    // setAlarm again replaces the earlier alarm rather than adding another.
    val alarmIntent: PendingIntent = Intent(context, AlarmBroadcastReceiver::class.java).let { intent ->
      PendingIntent.getBroadcast(context, 0, intent, 0)
    }

    // Repeats every two days
    alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    alarm.setRepeating(
      AlarmManager.RTC_WAKEUP,
      calendar.timeInMillis,
      AlarmManager.INTERVAL_DAY * 2,
      alarmIntent
    )
  }

  fun getChatId(idOne:String, idTwo:String):String{
    // Ordering the two ids gives both users the same chat id, so ("b","a") and ("a","b") both
    // return "a_b". The comparison is case-sensitive and works on UTF-16 code units.
    val cmp = idOne.compareTo(idTwo);
    Log.i("cmp",cmp.toString())
    Log.i("idOne",idOne.length.toString())
    Log.i("idTwo",idTwo.length.toString())
    return if (cmp > 0) idTwo + "_" + idOne else idOne + "_" + idTwo;
  }

}
