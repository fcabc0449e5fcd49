/*
 * Binds each UsersItem to a row showing avatar, name, correct and incorrect counts, accuracy
 * percent and response time. onBindViewHolder reads the item's fields and formats them with
 * convertTimeToMillisec, getTym and calAccuracy. It then writes the results into the views that
 * ViewHolder looks up once per row. The list is held as given and is not modified here.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.practice.UsersItem

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ChallengeAnalysisAdapter(val context: Context?, val list: List<UsersItem>?) :
    RecyclerView.Adapter<ChallengeAnalysisAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_challenge_analysis, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A non-blank avatar URL is loaded with Picasso; otherwise a fixed default image is loaded
        // into the same view.
        if ((!list?.get(position)?.userId!!.extras!!.avatar.isNullOrBlank())) {
            Picasso.get().load(list?.get(position)?.userId!!.extras!!.avatar).into(holder.imgPerson)
        } else {
            Picasso.get().load("https://assets.example/1553536502721.png").into(holder.imgPerson)
        }
        // Recycled holders keep the previous row's text, so these four fields are blanked first
        // and only refilled when the item has the data.
        holder.tvCorr.text = ""
        holder.tvIncorr.text = ""
        holder.respTym.text = ""
        holder.tvAcc.text = ""
        if (!(list?.get(position)?.correct==null)){
            holder.tvCorr.text = "${list?.get(position)?.correct}"
        }
        if (!(list?.get(position)?.incorrect==null)){
            holder.tvIncorr.text = "${list?.get(position)?.incorrect}"
        }
        if (list?.get(position)?.finishedAt!=null && list?.get(position)?.acceptedAt!=null)
            // Response time is finishedAt minus acceptedAt, in milliseconds, passed to getTym for
            // display.
            holder.respTym.text = "${getTym(convertTimeToMillisec(list!![position].finishedAt!!)-convertTimeToMillisec(list!![position].acceptedAt!!))}"
        if (!(list?.get(position)?.correct==null) && !(list?.get(position)?.incorrect==null)) {
            // Accuracy is shown only when the counts sum to non-zero, which keeps the divisor
            // non-zero.
            if((list?.get(position)?.incorrect!! + list?.get(position)?.correct!!) != 0)
                holder.tvAcc.text = "${calAccuracy(list?.get(position)?.correct!!, list?.get(position)?.incorrect!!)}"
        }
        if (!(list?.get(position)?.userId!!.name.isNullOrBlank())){
            holder.tvPersonName.text = list?.get(position)?.userId!!.name
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPerson = itemView.findViewById<CircleImageView>(R.id.imgPerson)
        val tvCorr = itemView.findViewById<TextView>(R.id.tvCorr)
        val tvIncorr = itemView.findViewById<TextView>(R.id.tvIncorr)
        val respTym = itemView.findViewById<TextView>(R.id.tvRespTym)
        val tvAcc = itemView.findViewById<TextView>(R.id.tvAcc)
        val tvPersonName = itemView.findViewById<TextView>(R.id.tvPersonName)
    }
    public fun convertTimeToMillisec(myDate:String):Long{
        // Parses only up to whole seconds; DateFormat.parse(String) need not consume the whole
        // text, so a trailing fraction or zone suffix is ignored and the time is read as
        // Asia/Kolkata local time.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val date = sdf.parse(myDate);
        // A fixed 330 minutes (19,800,000 ms) is added; both timestamps of a response time get the
        // same shift, so their difference is unchanged.
        val millis = date.time+(330*60*1000)
        return millis
    }
    public fun calAccuracy(c:Int, i:Int):Int{
        // Integer division truncates: c=2, i=1 gives 200/3 = 66. The caller checks that i + c is
        // non-zero before calling.
        return (c * 100) / (i + c)
    }
    public fun getTym(millisec:Long):String{
        // Picks the largest unit the value strictly exceeds and truncates: 90,000 ms gives "1
        // min", but exactly 60,000 ms is not above the minute limit and gives "60 sec"; 1,000 ms
        // or less, negatives included, prints as raw ms.
        var result:String = "0 ms"
        if (millisec > ( 1000*60*60*24)){
            //day
            result = TimeUnit.MILLISECONDS.toDays(millisec).toString() + " days"
        } else if (millisec > ( 1000*60*60)){
            //hr
            result = TimeUnit.MILLISECONDS.toHours(millisec).toString() + " hrs"
        } else if (millisec > ( 1000*60)){
            //min
            result = TimeUnit.MILLISECONDS.toMinutes(millisec).toString() + " min"
        } else if (millisec > ( 1000)){
            //sec
            result = TimeUnit.MILLISECONDS.toSeconds(millisec).toString() + " sec"
        }else{
            //ms
            result =  millisec.toString() + " ms"
        }
        return result
    }
}
