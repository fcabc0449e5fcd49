package com.talnenia.connect.views.events

/**
 * One event on one day (date "yyyy-MM-dd"); date_collection_arr holds all days of all events.
 */
class HomeCollection(val date: String, val type: String?, val title: String?, val description: String?) {
    companion object {
        var date_collection_arr: ArrayList<HomeCollection> = ArrayList()
    }
}
