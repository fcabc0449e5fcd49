/*
 * Shows bookmarks in one of two modes picked by a boolean intent extra. Without the extra, it
 * lists bookmark counts; tapping one reopens this activity with the flag and that entry's id. With
 * the extra, it lists that category's bookmark titles. Both modes ask the injected
 * ProfileViewModel to fetch, then observe its data, loader and error streams. onDestroy releases
 * the view model's elements.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class BookmarksActivity : AppCompatActivity() {

  private val profileViewModel: ProfileViewModel by inject()
  private val toolbarHelper: ToolbarHelper by inject()
  internal val utils: Utils by inject()
  /**
   * Intent key that selects title mode; the count click handler writes the same key, so both sides
   * stay in step.
   */
  val loadCatBookMark = "loadCat"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_bookmarks)

    toolbarHelper.setToolbarBackButton(this, "Bookmarks", true)
    val isLoadData = intent.getBooleanExtra(loadCatBookMark, false)

    if (isLoadData) {
      // Bookmark Titles
      val catId = intent.getStringExtra(("id"))

      // catId is null when the "id" extra is missing and is passed on unchanged.
      profileViewModel.getBookMarkByCategory(catId)
      profileViewModel.bookmarkListData().observe(this, Observer<List<Bookmark>> { data ->
        if(data.isNullOrEmpty()){
          // A null or empty list shows an error and closes the screen.
          utils.showError("No Bookmark data found")
          finish()
        }
            else {
          // Any exception while building the adapter or binding the list closes the activity
          // without a message.
          try{
            val bookMarkTitleAdapter = BookMarkTitleAdapter(
              data
            ) { value: Bookmark ->

            }

            findViewById<RecyclerView>(R.id.bookmarks_count).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.bookmarks_count).adapter = bookMarkTitleAdapter
          }catch (e:Exception){
            finish()
          }

        }
      })

      profileViewModel.profileLoader().observe(this, Observer<Boolean> {
        // The bar is hidden on any loader emission, whatever its Boolean value.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
      })

      profileViewModel.profileError().observe(this, Observer<String> { error ->
        utils.showError(error)
      })

    } else {
      // Bookmark Counts
      profileViewModel.getAllBookmarkCount()
      // An empty list shows the failure image but still binds an empty adapter.
      profileViewModel.bookmarkCountData().observe(this, Observer<List<BookmarkCount>> { data ->

        if (data.isEmpty()) findViewById<ImageView>(R.id.imgFailure).visibility = View.VISIBLE

        bookMarkCountAdapter = BookMarkCountAdapter(
          data
        ) { value: BookmarkCount ->

          val bundle = Bundle()
          bundle.putBoolean(loadCatBookMark, true)
          bundle.putString("id", value.id)

          utils.startNewActivity(this, bundle, BookmarksActivity::class.java)
        }
        findViewById<RecyclerView>(R.id.bookmarks_count).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.bookmarks_count).adapter = bookMarkCountAdapter
      })

      profileViewModel.profileLoader().observe(this, Observer<Boolean> {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
      })
      profileViewModel.profileError().observe(this, Observer<String> { error ->
        utils.showError(error)
      })

    }
  }

  override fun onDestroy() {
    super.onDestroy()
    profileViewModel.disposeElements()
  }

  /**
   * Assigned only inside the count observer, so reading it before the first count emission throws.
   */
  lateinit var bookMarkCountAdapter: BookMarkCountAdapter
}
