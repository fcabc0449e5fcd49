/*
 * Shows a list of example items as rows, each with a numbered heading, a WebView for the item's
 * body and a WebView for its solution. For each of the two fields, text that `detectHtml` reports
 * as HTML is loaded into the WebView as it is. Any other text is first wrapped by `getHtmlString`,
 * so both WebViews are always given an HTML document.
 */
package com.talnenia.connect.views.dailydoze

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.qod.ExamplesItem
import com.talnenia.connect.utils.DetectHtml

class ConceptAdapter(val context: Context, val list: List<ExamplesItem>) : RecyclerView.Adapter<ConceptAdapter.ViewHolder>()
{
    /**
     * One detector instance is shared by every bind call, so checking a row's two fields creates
     * no new objects.
     */
    var detectHtml: DetectHtml = DetectHtml()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.concept_adpater, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions start at zero, so the row at position 0 is headed "Question 1".
        holder.qNo.text = "Question ${position+1}"
        if (detectHtml.isHtml(list[position].body)){
            holder.question_html.loadDataWithBaseURL(null, list[position].body, "text/html", "UTF-8", null)
        }else{
            // On this branch the body must be non-null, because `!!` throws a NullPointerException
            // if it is null.
            holder.question_html.loadDataWithBaseURL(null, getHtmlString(list[position].body!!), "text/html", "UTF-8", null)
        }

        if (detectHtml.isHtml(list[position].solution)){
            holder.option1_html.loadDataWithBaseURL(null, list[position].solution, "text/html", "UTF-8", null)
        }else{
            holder.option1_html.loadDataWithBaseURL(null, getHtmlString(list[position].solution!!), "text/html", "UTF-8", null)
        }
    }

    /**
     * Each holder looks up its three views once when the row is inflated, and recycled rows reuse
     * them on later binds.
     */
    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        val qNo = itemView.findViewById<TextView>(R.id.tvQuestionNo)
        val question_html = itemView.findViewById<WebView>(R.id.question_html)
        val option1_html = itemView.findViewById<WebView>(R.id.option1_html)
    }

    /**
     * Turns plain text into a single paragraph, so "x + 1" becomes "<p>x + 1</p>".
     */
    fun getHtmlString(string: String): String {
        return "<p>${string}</p>"
    }
}
