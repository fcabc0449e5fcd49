package com.talnenia.connect.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtility {

    private fun utcFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /** Milliseconds since the epoch of a UTC time string; throws ParseException on other input. */
    fun convertTimeToMillisec(time: String): Long = utcFormat().parse(time)!!.time

    /** A UTC time string shown in the device's zone, or the input unchanged if it does not parse. */
    fun getLocalFromUTC(time: String): String = try {
        SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(utcFormat().parse(time)!!)
    } catch (e: ParseException) {
        time
    }

    fun getCurrentDeviceTime(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
}
