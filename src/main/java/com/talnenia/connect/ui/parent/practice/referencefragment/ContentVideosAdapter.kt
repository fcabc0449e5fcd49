/*
 * Shows a list of Videos as rows, each holding an embedded YouTube player, and reports a tap on a
 * row to the caller's onClick with that video's url. Only the url string of each item reaches the
 * holder. On every bind, the holder hides the player's YouTube and fullscreen buttons and
 * initializes the player. A listener captured at that point cues the video once the player reports
 * ready.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener
import com.talnenia.connect.data.model.practice.Videos

import kotlinx.android.extensions.LayoutContainer

class ContentVideosAdapter(
    private val repositories: List<Videos>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<ContentVideosAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only url reaches the holder, and it is treated as a video link.
        return holder.bindData(repositories[position].url)
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content_videos, parent, false)
        return ViewHolder(
            inflatedView,
            onClick
        )
    }

    class ViewHolder(override val containerView: View, val onClick: (String) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {


        /**
         * Each call finds the player view three times and calls initialize again, so a recycled
         * row gets a new ready listener bound to the url of its current item.
         */
        fun bindData(repository: String) {
            containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view).playerUIController.showYouTubeButton(
                false
            )
            containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                .initialize(YouTubePlayerInitListener { youTubePlayer ->
                    youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                        override fun onReady() {
                            // The video id is whatever follows the last '=' in the link
                            val videoId = repository.substring(
                                repository.lastIndexOf('=') + 1,
                                repository.length
                            )
                            // Cueing loads the video at 0 seconds without starting playback, so
                            // each row waits for the user to press play.
                            youTubePlayer.cueVideo(videoId, 0f)
                        }
                    })
                }, true)
            containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view).playerUIController.showFullscreenButton(
                false
            )
            // The callback receives the full url, not the extracted video id.
            containerView.setOnClickListener { onClick(repository) }

        }
    }
}
