/*
 * Shows the doubts screen as a tabbed pager. It starts with a fixed two-tab DoubtsPager, then
 * replaces it with an adapter built from the subject list. Subjects are requested at once and
 * again after the first my-doubts emission. Each subject result is also saved to Hawk, where the
 * ask-doubt form reads it. EventBus events are handled only between onStart and onStop.
 */
package com.talnenia.connect.ui.parent.doubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alvalix.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.customviews.SquareButton
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtActivity
import com.talnenia.connect.ui.parent.doubts.mydoubts.MyDoubtsFragment
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.SubjectDoubtFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DoubtsAskEvent
import com.talnenia.connect.utils.events.FabEvent
import com.talnenia.connect.views.doubt.BrowseDoubtsFragment
import com.talnenia.connect.views.doubt.NewAskDoubtFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class DoubtsFragment : Fragment() {

    /**
     * Koin resolves these lazily, on first use.
     */
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Holds the first two-tab adapter; the pager's adapter is later swapped for a
     * FragmentPagerItemAdapter, but this field keeps the DoubtsPager.
     */
    internal lateinit var viewPagerAdapter: DoubtsPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doubts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subject observer below reuses this builder, so its first two entries are shared by
        // every rebuilt adapter.
        val pages = FragmentPagerItems.with(context)
        // Any subject error shows the same fixed message, once per emission.
        doubtsViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            utils.showError("Your internet connection seems lost or weak.Please check.")
        })
        // These two entries are not shown until a subject result builds an adapter from this list.
        pages.add("Ask a doubt", NewAskDoubtFragment::class.java)
        pages.add("Browse Doubts", BrowseDoubtsFragment::class.java)

        val tempMock: MutableList<Subjects> = mutableListOf()
        tempMock.add(0, Subjects(name = "MY DOUBTS", id = ""))
        // Until subjects arrive, the pager shows only the fixed "Ask Doubt" and "Browse Doubt"
        // tabs.
        viewPagerAdapter =
            DoubtsPager(childFragmentManager, 2)

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
        // The Material TabLayout follows later adapter swaps on this pager, so the tabs get
        // rebuilt from each new adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.viewpagertab)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))


        // Subjects are requested only after my-doubts data emits. Only the first emission counts,
        // so one subject observer is attached, and every subject result rebuilds the pages after
        // the two added above.
        doubtsViewModel.myDoubtsData().observe(viewLifecycleOwner, Observer { questionList ->
            doubtsViewModel.myDoubtsData().removeObservers(viewLifecycleOwner)
            // This is a second request; the one made further down runs at once, before my-doubts
            // data arrives.
            doubtsViewModel.getAllSubjects()
            doubtsViewModel.allSubjectResult().observe(viewLifecycleOwner, Observer { subjects ->
                pages.create().apply { subList(2, size).clear() }
                // The "MY DOUBTS" page always comes third, before any subject pages.
                pages.add(
                    "not_important", MyDoubtsFragment::class.java,
                    Bundler().putString("subjectId", "MY DOUBTS").get()
                )
                // A null result leaves the adapter unchanged, but the builder has already been
                // trimmed and given a new "MY DOUBTS" entry.
                subjects?.let {
                    Hawk.put("subject_list", it)

                    for (subject in it) {
                        // Subjects with an empty id get no page.
                        if (subject.id.isNotEmpty()) {
                            pages.add(
                                "not_important", SubjectDoubtFragment::class.java,
                                Bundler().putString("subjectId", subject.id).get()
                            )
                        }
                    }

                    // A new adapter is built each time, so the pager drops the old page set.
                    val adapter = FragmentPagerItemAdapter(
                        childFragmentManager, pages.create()
                    )

                    requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
                    // The limit is the full subject count plus 2, counting skipped subjects too.
                    // With 4 subjects it is 6, so every page stays loaded.
                    requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = it.size + 2
                    val tempSubList = it.toMutableList()
                    tempSubList.add(0, Subjects(name = "MY DOUBTS", id = ""))

                    requireView().findViewById<TabLayout>(R.id.viewpagertab).apply {
                        post {
                        }
                    }
                }
            })
        })


        // The floating button's form (AskDoubtActivity) picks its subject from "subject_list".
        doubtsViewModel.allSubjectResult().observe(viewLifecycleOwner, Observer { Hawk.put("subject_list", it) })
        // This first request runs without waiting for my-doubts data.
        doubtsViewModel.getAllSubjects()

        view.findViewById<ImageView>(R.id.imgAnnoncement).setOnClickListener {
            utils.startNewActivity(context!!, null, AnnouncementActivity::class.java)
        }
        view.findViewById<SquareButton>(R.id.floating_action_button).setOnClickListener {
            utils.startNewActivity(context!!, null, AskDoubtActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is checked on every resume and is not cleared here. A reload re-enters both
        // subject observers, rebuilding the pages and Hawk's list.
        if (Constants.RELOAD_DOUBTS) {
            doubtsViewModel.getAllSubjects()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FabEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsAskEvent) {
        utils.startNewActivity(context!!, null, AskDoubtActivity::class.java)


    }

    override fun onStart() {
        super.onStart()
        // The register/unregister pair is tied to onStart and onStop, so events posted while the
        // fragment is stopped are not delivered here.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
