package com.talnenia.connect.admin

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnenia.connect.AppRun
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Test helper for the admin screens: moves between them as a device does (the screen left behind is stopped, so
 * only the one on top receives the EventBus events its dialogs post) and reads their lists.
 */
object AdminRun {
    private val shown = ArrayList<ActivityController<out Activity>>()
    private val stopped = ArrayList<ActivityController<out Activity>>()

    /** Taps [view] and opens the screen the app asks for; [leaving], the screen tapped on, is stopped. */
    fun open(view: View, leaving: ActivityController<out Activity>? = null): ActivityController<out Activity> {
        while (AppRun.nextIntent() != null) Unit
        view.performClick()
        val intent = AppRun.nextIntent()!!
        if (leaving != null && shown.remove(leaving)) stopped.add(leaving.pause().stop())
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { shown.add(it); AppRun.settle(800) }
    }

    /** Closes [screen] and brings [under] back to the front. */
    fun back(screen: ActivityController<out Activity>, under: ActivityController<out Activity>) {
        if (shown.remove(screen)) screen.pause().stop().destroy()
        if (stopped.remove(under)) shown.add(under.restart().resume())
        AppRun.settle(800)
    }

    /** Call after each test: closes the screens it opened, which would otherwise still get the events of the next. */
    fun closeAll() {
        shown.forEach { it.pause().stop().destroy() }
        stopped.forEach { it.destroy() }
        shown.clear()
        stopped.clear()
    }

    /** Every row of the list, laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 6000)
        return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The texts of the view [id] in each row of the list. */
    fun names(list: RecyclerView, id: Int): List<String> = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /** The row whose view [id] starts with [text]. */
    fun row(list: RecyclerView, id: Int, text: String): View =
        rows(list).first { it.findViewById<TextView>(id).text.startsWith(text) }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps [id] on the latest dialog and lets the app's answer arrive. */
    fun tapInDialog(id: Int) {
        dialog().findViewById<View>(id).performClick()
        AppRun.settle(800)
    }
}
