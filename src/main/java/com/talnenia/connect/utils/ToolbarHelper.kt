package com.talnenia.connect.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.alvalix.talnenia.R

/**
 * [ToolbarHelper]
 *
 * This is the helper class for creating the layout fo different
 * toolbars can be used in the application.
 *
 * @param context context used to resolve colors for fragment toolbars
 * @param utils provides the fonts applied to toolbar titles
 */
class ToolbarHelper(private val context: Context,private val utils: Utils) {

    /**
     * Assigned only by applyFontQuiz, so it holds the title view of the last toolbar set up
     * through setUpToolbarQuizActivity.
     */
    private lateinit var textView:TextView
    /**
     * [setUpToolbarNoBack]
     *
     * Used to inflate a toolbar without back button in different activities.
     *
     * @param context refers to the activity in which toolbar is supposed to be added.
     * @param title The title of the toolbar
     * @param flag differentiate the theme applied to toolbar.
     */
    fun setUpToolbarNoBack(context:AppCompatActivity,title:String,flag:Boolean){
        // The activity layout must contain R.id.toolbar_top. A missing view makes this non-null
        // Toolbar assignment throw.
        val toolbar: Toolbar = context.findViewById(R.id.toolbar_top)
        // Must come before reading supportActionBar so that the action bar below wraps this
        // toolbar.
        context.setSupportActionBar(toolbar)

        // A false flag gives colorPrimary and a true flag gives colorPrimaryDarkTheme.
        if(!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDarkTheme))
        val ab = context.supportActionBar
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayHomeAsUpEnabled(false)
            ab.title = title

        }
        // Must run after the title is set, because the font pass finds the title view by matching
        // its text against the toolbar title.
        changeToolbarFont(toolbar)

    }

    /**
     * Works like setUpToolbarNoBack but uses R.id.toolbar_quiz, and its font pass also keeps the
     * title view for textViewToolbar.
     */
    fun setUpToolbarQuizActivity(context:AppCompatActivity,title:String,flag:Boolean){
        val toolbar: Toolbar = context.findViewById(R.id.toolbar_quiz)
        context.setSupportActionBar(toolbar)

        if(!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_material_dark))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        val ab = context.supportActionBar
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayHomeAsUpEnabled(false)
            ab.title = title

        }
        changeToolbarFontQuiz(toolbar)

    }

    fun setToolbarInFragment(view: View, activity: AppCompatActivity, title:String, flag:Boolean) {
        // Looked up in the fragment's view rather than the activity. Colors are resolved with the
        // constructor context, not the activity.
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_top)
        activity.setSupportActionBar(toolbar)

        val ab = activity.supportActionBar
        if(!flag)
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayHomeAsUpEnabled(false)
            ab.title = title
        }
        changeToolbarFont(toolbar)


    }

    fun setToolbarBackButton(context:AppCompatActivity,title:String,flag:Boolean){
        val toolbar: Toolbar = context.findViewById(R.id.toolbar_top)
        context.setSupportActionBar(toolbar)

        if(!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_color))

        // On the primary-coloured bar the title is white, else it would not show.
        toolbar.setTitleTextColor(ContextCompat.getColor(context, if (flag) R.color.colorPrimary else android.R.color.white))
        val ab = context.supportActionBar
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            // Shows the navigation icon whose click is handled below.
            ab.setDisplayHomeAsUpEnabled(true)
            ab.title = title

        }
        // Pressing the navigation icon finishes this activity rather than navigating to a parent.
        toolbar.setNavigationOnClickListener {
            context.finish() }
        changeToolbarFont(toolbar)
    }

    fun setToolbarBackButtonforRef(context:AppCompatActivity,title:String,flag:Boolean){
        val toolbar: Toolbar = context.findViewById(R.id.toolbar_top)
        context.setSupportActionBar(toolbar)

        if(!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDarkTheme))


        toolbar.setTitleTextColor(ContextCompat.getColor(context, if (flag) R.color.colorPrimary else android.R.color.white))
        val ab = context.supportActionBar
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.title = title

        }
        toolbar.setNavigationOnClickListener {
            context.finish() }
        changeToolbarFont(toolbar)

    }
    /**
     * [setToolbarBackButtonPractice]
     *This toolbar used in Practice Session Activity
     * @param context refers to the activity in which toolbar is supposed to be added.
     * @param title the title of toolbar.
     * @param flag differentiate the theme applied to toolbar.
     */
    fun setToolbarBackButtonPractice(context:AppCompatActivity,title:String,flag:Boolean){
        // The layout must contain R.id.toolbar_quiz, not toolbar_top.
        val toolbar: Toolbar = context.findViewById(R.id.toolbar_quiz)
        context.setSupportActionBar(toolbar)
        toolbar.inflateMenu(R.menu.menu_practice_nill)

        if(!flag)
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        else
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDarkTheme))


        val ab = context.supportActionBar
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.title = title

        }
        toolbar.setNavigationOnClickListener {
            context.finish() }
        changeToolbarFont(toolbar)

    }

    /**
     * [changeToolbarFont]
     *
     * Sets the font for toolbar title.
     * @param toolbar the specific toolbar whose font is to be changed.
     */
    private fun changeToolbarFont(toolbar: Toolbar) {
        // Stops at the first child TextView whose text equals the toolbar title. If the action bar
        // was null and no title was set, or no child shows that text, no font is applied.
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.getText() == toolbar.title) {
                    applyFont(view)
                    break
                }
            }
        }
    }
    private fun changeToolbarFontQuiz(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                if (view.getText() == toolbar.title) {
                    applyFontQuiz(view)
                    break
                }
            }
        }
    }

    private fun applyFontQuiz(tv: TextView) {
        tv.typeface = utils.getRegularFont()
        textView = tv
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setUpToolbarQuizActivity has
     * styled a title, because textView is lateinit.
     */
    val textViewToolbar: TextView? get() = textView

    /**
     * [applyFont]
     *
     * Apply the given font to a textView
     * @param tv the textView for which the font is to be applied.
     */
    private fun applyFont(tv: TextView) {
        tv.typeface = utils.getRegularFont()
    }


}
