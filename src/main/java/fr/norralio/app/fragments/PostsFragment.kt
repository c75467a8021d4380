/*
 * Shows a list of posts for either a category or a tag, chosen by the sign of the id given to
 * newInstance. On resume it asks PostsManager for stored posts through a callback that replaces
 * mData and refreshes the adapter on the UI thread. It also starts a network search when the
 * stored posts are stale. While the fragment is started, it observes the manager's state so that a
 * finished request reloads the list from storage, and pull-to-refresh triggers the same cycle. The
 * swipe spinner is switched on by select and switched off by the selection callback or by a failed
 * result.
 */
package fr.norralio.app.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import fr.norralio.app.NavigationActivity
import fr.norralio.app.R
import fr.norralio.app.adapters.PostsAdapter
import fr.norralio.app.api.Result
import fr.norralio.app.data.PostsData
import fr.norralio.app.managers.CategoryManager
import fr.norralio.app.managers.OptionsWpManager
import fr.norralio.app.managers.PostsManager
import fr.norralio.app.managers.TagsManager
import fr.norralio.app.utils.AnalyticsPageDescriptor
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.core.helpers.ResourceHelper
import fr.obderia.library.utils.manager.get.M

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_posts.view.*

class PostsFragment : Fragment() {

    // Positive values are category ids, while zero or negative values are negated tag ids: -7
    // selects tag 7, and the default -1 selects tag 1. It is set in onViewCreated and read from
    // onResume onward.
    private var mCategoryId = -1

    private val mPostsManager: PostsManager by lazy {
        M.get(context, PostsManager::class.java)
    }

    // Backs the adapter; onPostsSelected replaces its contents in place, so the adapter keeps the
    // same list reference.
    internal val mData: MutableList<PostsData> = ArrayList()

    // Built lazily on first use in onResume; the cast requires the host activity to be a
    // NavigationActivity.
    internal val mPostsAdapter: PostsAdapter by lazy {
        PostsAdapter(activity, mData, activity as NavigationActivity)
    }

    private val categoryManager: CategoryManager by lazy {
        M.get(context, CategoryManager::class.java)
    }

    private val tagManager: TagsManager by lazy {
        M.get(context, TagsManager::class.java)
    }

    private val onPostsSelected = object : PostsManager.PostInterface {

        // Swaps the list contents, then on the UI thread notifies the adapter, updates the
        // empty-state message and stops the spinner that select started.
        override fun onPostSelected(posts: List<PostsData>) {
            mData.clear()
            mData.addAll(posts)
            activity?.runOnUiThread(Runnable {
                mPostsAdapter.notifyDataSetChanged()
                setMessageVisibility()
                view._categoriesSwipeRefresh.isRefreshing = false
            })
        }
    }

    // Every result clears the activity's progress indicator. A successful one re-reads posts
    // from the manager, which stops the refresh spinner; a failed one stops the spinner here.
    private val onPostManagerUpdated = observer<Result> { _, it ->
        activity?.runOnUiThread(Runnable {
            if (activity is NavigationActivity) {
                (activity as NavigationActivity).setRequestProgress(false)
            }
            if (it.success) {
                select()
            } else {
                view?._categoriesSwipeRefresh?.isRefreshing = false
            }
        })
    }

    private fun init() {
        // init needs the inflated view and is called from onViewCreated.
        assert(view != null)
        view._articlesRecycler.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(ResourceHelper.getColor(context, R.color.divider))
                .sizeResId(R.dimen.divider_size).build())
        view._articlesRecycler.layoutManager = LinearLayoutManager(context)
        // The progress indicator set here is cleared by onPostManagerUpdated once the manager
        // reports a result.
        view._categoriesSwipeRefresh.setOnRefreshListener {
            if (activity is NavigationActivity) {
                (activity as NavigationActivity).setRequestProgress(true)
            }
            M.get(context, OptionsWpManager::class.java).pullSettings()
            mPostsManager.pullLastPosts()
        }
    }

    // An empty list hides the recycler and shows the message instead, and a non-empty list does
    // the reverse.
    internal fun setMessageVisibility() {
        if (mData.size <= 0) {
            view._articlesRecycler.visibility = View.GONE
            view._articlesMessage.visibility = View.VISIBLE
        } else {
            view._articlesRecycler.visibility = View.VISIBLE
            view._articlesMessage.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so results reported while the fragment is
        // stopped are not delivered to it.
        mPostsManager.stateObservable += onPostManagerUpdated
    }

    override fun onStop() {
        super.onStop()
        mPostsManager.stateObservable -= onPostManagerUpdated
    }

    override fun onResume() {
        super.onResume()
        // Loads stored posts first and reports the screen name, then may start a network search
        // whose result reloads the list through onPostManagerUpdated.
        view._articlesRecycler.adapter = mPostsAdapter
        select()
        setPageDescriptor()
        search()
    }

    // Refreshes the posts of the category or tag when the last search is at least 30 days old
    private fun search() {
        if (mCategoryId > 0) {
            val category = categoryManager.selectCategory(mCategoryId)
            if (category != null) {
                val timestamp = mPostsManager.getTimestampPost(category.name)
                val timestampNow = System.currentTimeMillis() / 1000L

                // Timestamps are compared in seconds, and 2592000 is 30 × 86400. A search stamped
                // at 1000000 is repeated once the current time reaches 3592000.
                if (timestampNow - timestamp >= 2592000) {
                    if (activity is NavigationActivity) {
                        (activity as NavigationActivity).setRequestProgress(true)
                    }
                    mPostsManager.searchPosts(category.name, true)
                }
            }
        } else {
            // Negating restores the tag id, so a stored -7 looks up tag 7.
            val tag = tagManager.selectTag(mCategoryId * -1)
            if (tag != null) {
                val timestamp = mPostsManager.getTimestampPost(tag.name)
                val timestampNow = System.currentTimeMillis() / 1000L
                if (timestampNow - timestamp >= 2592000) {
                    if (activity is NavigationActivity) {
                        (activity as NavigationActivity).setRequestProgress(true)
                    }
                    mPostsManager.searchPosts(tag.name, true)
                }
            }
        }
    }

    private fun setPageDescriptor() {
        // Falls back to an empty name when the category or tag is not found, so a screen name is
        // still sent.
        val subCategory = if (mCategoryId > 0) {
            val category = categoryManager.selectCategory(mCategoryId)
            if (category != null) {
                category.name
            } else {
                ""
            }
        } else {
            val tag = tagManager.selectTag(mCategoryId * -1)
            if (tag != null) {
                tag.name
            } else {
                ""
            }
        }

        val descriptor = AnalyticsPageDescriptor.LIST(subCategory ?: "")
        activity?.let {
            NorraLioUtils.sendScreenName(it, descriptor)
        }
    }

    internal fun select() {
        // The spinner stays on until onPostsSelected turns it off.
        view._categoriesSwipeRefresh.isRefreshing = true
        Log.d(TAG, "category id $mCategoryId")
        if (mCategoryId > 0) {
            val category = categoryManager.selectCategory(mCategoryId)
            if (activity is NavigationActivity) {
                Log.d(TAG, "category ${category?.name} color ${category?.color}")
                // A category's color string goes through Color.parseColor. Categories without a
                // color, and all tags, get a white toolbar with the true flag.
                if (category?.color != null) {
                    (activity as NavigationActivity).setToolbarColor(false, Color.parseColor(category.color))
                } else {
                    (activity as NavigationActivity).setToolbarColor(true, Color.WHITE)
                }
            }
            mPostsManager.selectPostsByCategory(mCategoryId, onPostsSelected)
        } else {
            if (activity is NavigationActivity) {
                (activity as NavigationActivity).setToolbarColor(true, Color.WHITE)
            }
            mPostsManager.selectPostsByTag(mCategoryId * -1, onPostsSelected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_posts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // Read after init, which does not use it, and defaults to -1 when there are no arguments.
        mCategoryId = arguments?.getInt(ARG_CATEGORY) ?: -1
    }

    companion object {
        val TAG = "PostsFragment"
        private val ARG_CATEGORY = "category_id"

        /**
         * Pass a category id as it is, or a tag id negated.
         */
        fun newInstance(categoryId: Int): PostsFragment {
            return PostsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CATEGORY, categoryId)
                }
            }
        }
    }
}
